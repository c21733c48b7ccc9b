/*
 * Keeps a process-wide list of Ayi entries, unique by aid, and mirrors it as a JSON array under
 * the key ayi_selected in the private preferences file ayi. The first getInstance call loads any
 * stored array into the static list. addAyi and removeAyi change that list and then rewrite the
 * whole array through setCommit, while hasAyi only scans memory. getList parses the stored array
 * again and replaces the static list before returning it.
 */
package com.rs.bsx.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.rs.bsx.entity.Ayi;
import com.rs.bsx.net.MyGson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AyiManager {
	private static final String TAG = "AyiManager";
	private static AyiManager mAyiManager;
	private Context mContext;
	/**
	 * Static, so it outlives the instance; it starts as an empty ArrayList and becomes the parsed
	 * LinkedList once a stored array is read.
	 */
	private static List<Ayi> mAyiList = new ArrayList<Ayi>();
	private static final String Ayi = "ayi";
	private static final String Ayi_selected = "ayi_selected";
	private SharedPreferences preferences;

	private AyiManager(Context context) {
		this.mContext = context;
		preferences = mContext.getSharedPreferences(Ayi, Context.MODE_PRIVATE);
		String response = preferences.getString(Ayi_selected, null);
		if (null != response) {
			mAyiList = MyGson.getInstance().fromJson(response,
					new TypeToken<LinkedList<Ayi>>() {
					}.getType());
		}
	}

	/**
	 * The context from the first call is kept for the life of the singleton; contexts passed on
	 * later calls are ignored.
	 */
	public static AyiManager getInstance(Context context) {
		if (mAyiManager == null) {
			mAyiManager = new AyiManager(context);
		}
		return mAyiManager;
	}
	
	
	/**
	 * 添加阿姨
	 */
	public void addAyi(Ayi ayi) {

		if (mAyiList.size() != 0) {
			Iterator<Ayi> it = mAyiList.iterator();
			// 迭代
			while (it.hasNext()) {
				Ayi ayi2 = it.next();
				// Entries match by aid alone, so adding an Ayi whose aid is already present
				// returns here and writes nothing.
				if (ayi2.getAid() == ayi.getAid()) {
					return;

				}
			}
		}
		mAyiList.add(ayi);
		String jsonStr = MyGson.getInstance().toJson(mAyiList);
		setCommit(jsonStr);
	}

	/**
	 * 移除阿姨
	 */
	public void removeAyi(Ayi ayi) {

		if (mAyiList.size() != 0) {
			Iterator<Ayi> it = mAyiList.iterator();
			// 迭代
			while (it.hasNext()) {
				Ayi ayi2 = it.next();
				if (ayi2.getAid() == ayi.getAid()) {
					// Removing through the list while iterating is safe here only because the
					// break follows at once and the iterator is never advanced again; only the
					// first entry with that aid goes.
					mAyiList.remove(ayi2);
					String jsonStr = MyGson.getInstance().toJson(mAyiList);
					setCommit(jsonStr);
					break;
				}
			}
		}
	}

	/**
	 * 在阿姨列表中该阿姨是否存在
	 * 
	 * @param ayi
	 */
	public boolean hasAyi(Ayi ayi) {
		boolean isExist = false;
		if (mAyiList.size() != 0) {
			Iterator<Ayi> it = mAyiList.iterator();
			// 迭代
			while (it.hasNext()) {
				Ayi ayi2 = it.next();
				if (ayi2.getAid() == ayi.getAid()) {
					isExist = true;
					break;
				}
			}
		}

		return isExist;
	}

	/**
	 * 返回阿姨列表
	 */
	public List<Ayi> getList() {
		// When nothing is stored, the current in-memory list is returned unchanged.
		preferences = mContext.getSharedPreferences(Ayi, Context.MODE_PRIVATE);
		String response = preferences.getString(Ayi_selected, null);
		if (null != response) {
			mAyiList = MyGson.getInstance().fromJson(response,
					new TypeToken<LinkedList<Ayi>>() {
					}.getType());
		}
		return mAyiList;
	}

	public void removeAll() {

	}

	private void setCommit(String json) {
		preferences = mContext.getSharedPreferences(Ayi, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Within one edit the later put wins, so the key ends up holding json.
		editor.remove(Ayi_selected);
		editor.putString(Ayi_selected, json);
		editor.commit();
	}

}
