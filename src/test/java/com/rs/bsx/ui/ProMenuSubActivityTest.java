package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

import backend.BackendStub;

public class ProMenuSubActivityTest extends AppTestBase {

	@Test
	public void listsChildrenByRankAndOpensOne() throws Exception {
		// The sub menu reads categories from the stored menu, so the stub's list is stored first.
		putPrefs("pro_menuData", BackendStub.data().get("protypes").toString());
		Intent intent = new Intent().putExtra("pid", 11).putExtra("name", "数控机床");
		ProMenuSubActivity sub = start(ProMenuSubActivity.class, intent);
		assertEquals("数控机床", ((TextView) sub.findViewById(R.id.body_titleii)).getText());
		ListView list = (ListView) sub.findViewById(R.id.pro_type_list);
		// Only the two children of pid 11 are listed, in rank order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("加工中心", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.protype_title)).getText());
		assertEquals("数控车床", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.protype_title)).getText());

		// This list has no header, so position 1 is the second child.
		list.performItemClick(null, 1, 0);
		Intent next = nextStarted();
		assertEquals(ProTypeiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(112, next.getIntExtra("protypeid", -1));
		assertEquals("数控车床", next.getStringExtra("protypename"));
	}
}
