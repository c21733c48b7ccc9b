package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

import backend.BackendStub;

public class NewsiiiActivityTest extends AppTestBase {

	@Test
	public void cityPickedInSpinnersListsItsCompanies() throws Exception {
		// the launcher stores the city list
		putPrefs("qiyeSubData", BackendStub.data().get("cities").toString());
		NewsiiiActivity a = start(NewsiiiActivity.class, new Intent());
		Spinner sheng = (Spinner) a.findViewById(R.id.news_sheng);
		Spinner shi = (Spinner) a.findViewById(R.id.news_shi);
		assertEquals(3, sheng.getCount());
		assertEquals("江苏省", sheng.getItemAtPosition(2).toString());
		// Choosing a province fills the city spinner, which the test waits for: 4 entries.
		sheng.setSelection(1);
		waitFor(() -> shi.getCount() == 4);
		assertEquals("宁波市", shi.getItemAtPosition(2).toString());
		// Choosing a city lists its companies and uses its name as the title.
		shi.setSelection(1);
		ListView list = (ListView) a.findViewById(R.id.news_list);
		waitFor(() -> rows(list) == 3);
		assertEquals("杭州市", text(a.getWindow().getDecorView(), R.id.titleii));
		assertEquals("杭州东力电机有限公司", text(row(list, 0), R.id.qiye_title));
		assertEquals("杭州精工机床有限公司", text(row(list, 2), R.id.qiye_title));

		// After the headers, +2 is the third company; its qid and tel are passed on.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent detail = nextStarted();
		assertEquals(NQiyeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("qid", 0));
		assertEquals("0571-88001001", detail.getStringExtra("tel"));
	}
}
