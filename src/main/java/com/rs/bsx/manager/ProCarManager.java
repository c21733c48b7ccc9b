/*
 * Maintains a cart of ProductCar items as a static LinkedList mirrored as a JSON array under the
 * key pruduct_car in the private preferences file pro_car. Each mutating method changes the
 * in-memory list, rewrites or removes the stored array, then calls sendNum. sendNum broadcasts the
 * summed quantity of all items so receivers can update a badge. getList parses the stored array
 * again and replaces the static list when one exists.
 */
package com.rs.bsx.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.net.MyGson;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProCarManager {
	private static final String TAG = "ProCarManager";
	private static ProCarManager carManager;
	private Context mContext;
	/**
	 * Static and shared across instances; loaded from preferences the first time the singleton is
	 * built.
	 */
	private static LinkedList<ProductCar> mCarList = new LinkedList<ProductCar>();
	private SharedPreferences preferences;

	private ProCarManager(Context context) {
		this.mContext = context;
		preferences = mContext.getSharedPreferences("pro_car", Context.MODE_PRIVATE);
		String response = preferences.getString("pruduct_car", null);
		if (null != response) {
			mCarList = MyGson.getInstance().fromJson(response,
					new TypeToken<LinkedList<ProductCar>>() {
					}.getType());
		}
	}

	public static ProCarManager getInstance(Context context) {
		if (carManager == null) {
			carManager = new ProCarManager(context);
		}
		return carManager;
	}

	/**
	 * 添加商品
	 */
	public void addPro(ProductCar p) {

		if (null != mCarList) {
			Iterator<ProductCar> it = mCarList.iterator();
			//迭代
			while (it.hasNext()) {
				ProductCar cur = it.next();
				// A product whose id is already in the cart is not added twice: its num goes up by
				// one instead, e.g. an entry at num 2 becomes 3 and the list size stays the same.
				if (cur.getId() == p.getId()) {
					cur.setNum(cur.getNum() + 1);
					String jsonStr = MyGson.getInstance().toJson(mCarList);
					preferences = mContext.getSharedPreferences("pro_car", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove("pruduct_car");
					editor.putString("pruduct_car", jsonStr);
					editor.commit();
					sendNum();
					return;
				}
			}
		} 
		
			// A new id is appended with whatever num p already carries.
			mCarList.add(p);
			String jsonStr = MyGson.getInstance().toJson(mCarList);
			preferences = mContext.getSharedPreferences("pro_car", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("pruduct_car");
			editor.putString("pruduct_car", jsonStr);
			editor.commit();
			sendNum();
		
	}

	/**
	 * 移除商品
	 */
	public void removePro(int index) {
		// The index must lie in 0..size-1; the size check only skips the empty cart, and
		// LinkedList.remove throws IndexOutOfBoundsException for any other bad index.
		if (mCarList.size() > 0) {
			mCarList.remove(index);
			String jsonStr = MyGson.getInstance().toJson(mCarList);
			preferences = mContext.getSharedPreferences("pro_car", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("pruduct_car");
			editor.putString("pruduct_car", jsonStr);
			editor.commit();
			sendNum();
		}
	}

	/**
	 * 返回商品列表
	 */
	public List<ProductCar> getList() {
		preferences = mContext.getSharedPreferences("pro_car", Context.MODE_PRIVATE);
		String response = preferences.getString("pruduct_car", null);
		if (null != response) {
			mCarList = MyGson.getInstance().fromJson(response,
					new TypeToken<LinkedList<ProductCar>>() {
					}.getType());
		}
		return mCarList;
	}

	public void removeAll() {
		// With the key removed, a later getList finds no stored string and returns this now-empty
		// list.
		mCarList.clear();
		preferences = mContext.getSharedPreferences("pro_car", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("pruduct_car");
		editor.commit();
		sendNum();
	}

	/**
	 * 广播商品数量（底部菜单的角标）
	 */
	public void sendNum() {
		// The badge count is the sum of quantities, not the entry count: entries with num 2 and 3
		// broadcast 5.
		int num = 0;
		for (ProductCar pc : mCarList) {
			num += pc.getNum();
		}
		// Receivers must register for the action string "car has products" and read the int extra
		// "num".
		Intent intent = new Intent("car has products");
		intent.putExtra("num", num);
		mContext.sendBroadcast(intent);
	}

	/**
	 * position must be a valid index into the cart.
	 */
	public void addNum(int position) {
		mCarList.get(position).setNum(mCarList.get(position).getNum() + 1);
		String jsonStr = MyGson.getInstance().toJson(mCarList);
		preferences = mContext.getSharedPreferences("pro_car", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("pruduct_car");
		editor.putString("pruduct_car", jsonStr);
		editor.commit();
		sendNum();
	}

	public void subtractNum(int position) {
		// The quantity never drops below 1: an entry at 1 stays at 1, yet the list is still saved
		// and the count still broadcast.
		if (mCarList.get(position).getNum() > 1) {
			mCarList.get(position).setNum(mCarList.get(position).getNum() -1);
		}
		String jsonStr = MyGson.getInstance().toJson(mCarList);
		preferences = mContext.getSharedPreferences("pro_car", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("pruduct_car");
		editor.putString("pruduct_car", jsonStr);
		editor.commit();
		sendNum();
	}

}
