package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

public class TechnicalListActivityTest extends AppTestBase {

	/**
	 * The title comes from the typeTitle extra. The method returns once at least one row is shown.
	 */
	static ListView open(int typeid, String typeTitle) throws Exception {
		TechnicalListActivity a = start(TechnicalListActivity.class, new Intent().putExtra("typeid", typeid).putExtra("typeTitle", typeTitle));
		assertEquals(typeTitle, ((TextView) a.findViewById(R.id.titleii)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.news_list);
		waitFor(() -> rows(list) > 0);
		return list;
	}

	@Test
	public void listsTheCategorysPostsNewestFirstAndOpensOne() throws Exception {
		ListView list = open(70, "机床加工");
		assertEquals(3, rows(list));
		View newest = row(list, 0);
		assertEquals("铝件攻丝老断丝锥", text(newest, R.id.jishu_list_title));
		assertEquals("0回复", text(newest, R.id.jishu_list_reply));
		assertEquals("2024-05-15 10:30", text(newest, R.id.jishu_list_time));
		assertEquals("13800138000", text(newest, R.id.jishu_list_author));
		// Rows are newest first, so the oldest post, with 11 replies, is last.
		assertEquals("11回复", text(row(list, 2), R.id.jishu_list_reply));

		// Position 1 is the second row, post 301.
		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(TechnicalDetail2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(301, detail.getIntExtra("aid", 0));
	}
}
