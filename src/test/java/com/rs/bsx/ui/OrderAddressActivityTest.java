package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts the address screen from an empty intent, so nothing is prefilled.
 */
public class OrderAddressActivityTest extends AppTestBase {

	@Test
	public void emptyRequiredFieldIsRefused() {
		OrderAddressActivity a = start(OrderAddressActivity.class, new Intent());
		assertEquals("地址", text(a, R.id.titleii));
		// Only these five fields are filled; the refusal below shows a required field is still
		// empty.
		int[] fields = { R.id.s_name, R.id.s_tel, R.id.s_address1, R.id.s_address2, R.id.s_address4 };
		for (int id : fields) {
			((EditText) a.findViewById(id)).setText("填写");
		}
		a.findViewById(R.id.address_submit).performClick();
		assertEquals("必填项不能为空-=！", ShadowToast.getTextOfLatestToast());
		// A refused submit keeps the screen open and stores nothing under order_address.
		assertFalse(a.isFinishing());
		assertNull(a.getSharedPreferences("order_address", 0).getString("order_address", null));
	}
}
