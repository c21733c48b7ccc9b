/*
 * Reads pMenu entries stored as a JSON array under pro_menuData in the private preferences file
 * mydatabase. It returns the entries that share a given pid, ordered by rank. get_pMenu_by calls
 * getPrefList, which parses the stored array on every call and also replaces the static pMenuList
 * with the result.
 */
package com.rs.bsx.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.rs.bsx.entity.pMenu;
import com.rs.bsx.net.MyGson;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class pMenuManager {
	private static final String TAG = "ProManager";
	private static pMenuManager pMenuManager;
	private Context mContext;
	private static List<pMenu> pMenuList = new LinkedList<pMenu>();
	private SharedPreferences preferences;

	private pMenuManager(Context context) {
		this.mContext = context;
		preferences = mContext.getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		String response = preferences.getString("pro_menuData", null);
		if (null != response) {
			pMenuList = MyGson.getInstance().fromJson(response,
					new TypeToken<LinkedList<pMenu>>() {
					}.getType());
		}
	}

	public static pMenuManager getInstance(Context context) {
		if (pMenuManager == null) {
			pMenuManager = new pMenuManager(context);
		}
		return pMenuManager;
	}

	/**
	 * 返回相同pid商品列表
	 */
	public List<pMenu> get_pMenu_by(int pid) {
		List<pMenu> mList = new LinkedList<pMenu>();
		// An empty new list comes back when nothing is stored, so the loop simply yields no
		// matches.
		List<pMenu> Menu = getPrefList();

		for (pMenu mMenu : Menu) {
			if (mMenu.getPid() == pid) {
				mList.add(mMenu);
			}
		}

		// 按rank升序排序
		Collections.sort(mList, new Comparator<pMenu>() {

			@Override
			public int compare(pMenu lhs, pMenu rhs) {
				// Ascending by rank, e.g. ranks 3, 1, 2 come out as 1, 2, 3; Collections.sort is
				// stable, so equal ranks keep their stored order.
				return lhs.getRank() < rhs.getRank() ? -1 : (lhs
						.getRank() == rhs.getRank() ? 0 : 1);
			}
		});
		Log.i(TAG, "相同pid总个数：" + mList.size());
		return mList;
	}

	private List<pMenu> getPrefList() {
		List<pMenu> mList = new LinkedList<pMenu>();
		preferences = mContext.getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		String response = preferences.getString("pro_menuData", null);
		if (null != response) {
			pMenuList = MyGson.getInstance().fromJson(response,
					new TypeToken<LinkedList<pMenu>>() {
					}.getType());
			// mList becomes the same object as the static pMenuList, not a copy.
			mList = pMenuList;
		}

		return mList;

	}

}
