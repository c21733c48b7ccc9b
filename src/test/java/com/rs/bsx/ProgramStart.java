package com.rs.bsx;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.bsx.ui.LauncheriiActivity;
import com.rs.bsx.ui.NHomeActivity;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

/**
 * The program's start (README): runs the launcher against the backend stand-in, follows it to the
 * home screen and prints what that screen shows. Not a test: run it with -Dtest=ProgramStart.
 */
public class ProgramStart extends AppTestBase {

	@Test
	public void run() throws Exception {
		start(LauncheriiActivity.class, new Intent());
		Intent next = nextStarted();
		NHomeActivity home = start(NHomeActivity.class, next);
		ListView list = (ListView) home.findViewById(R.id.main_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

		StringBuilder out = new StringBuilder("\n==== " + home.getString(R.string.app_name) + " · "
				+ ((TextView) home.findViewById(R.id.body_titleii)).getText() + " ====\n");
		ViewPager banner = (ViewPager) home.findViewById(R.id.view_pageri);
		out.append("广告: ").append(banner.getAdapter().getCount()).append(" 张\n");
		ListAdapter rows = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			out.append("[").append(((TextView) row.findViewById(R.id.gridTitle)).getText()).append("]");
			GridView grid = (GridView) row.findViewById(R.id.gridView);
			for (int j = 0; grid.getAdapter() != null && j < grid.getAdapter().getCount(); j++) {
				out.append(" ").append(((TextView) grid.getAdapter().getView(j, null, grid).findViewById(R.id.pro_title)).getText());
			}
			out.append("\n");
		}
		int[] tabs = { R.id.textview_tab1, R.id.textview_tab2, R.id.textview_tab3, R.id.textview_tab4, R.id.textview_tab5 };
		for (int id : tabs) {
			TextView tab = (TextView) home.findViewById(id);
			out.append(tab.isSelected() ? "(" + tab.getText() + ") " : tab.getText() + " ");
		}
		System.out.println(out.append("\n"));
	}
}
