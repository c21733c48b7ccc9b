/*
 * Shows a titled grid of the child menus under one product type, whose id and title come from the
 * fragment arguments. If any menu JSON is already stored in the "mydatabase" preferences under
 * pro_menuData, the children are read at once through pMenuManager.get_pMenu_by. Otherwise the
 * javaProType endpoint is fetched, its response is committed to that key, and the manager is
 * queried afterwards. Tapping the title or a cell checks whether that id has children of its own
 * and opens ProMenuSubActivity if it does, or ProTypeiActivity if it does not.
 */
package com.rs.bsx.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.entity.pMenu;
import com.rs.bsx.manager.pMenuManager;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.ui.ProMenuSubActivity;
import com.rs.bsx.ui.ProTypeiActivity;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.ChildGridView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class ProTypeGridFragment extends BaseFragment {
	private static final String TAG = "ProTypeGridFragment";
	@ViewInject(R.id.gridTitle)
	private TextView titleView;
	@ViewInject(R.id.gridView)
	private ChildGridView gridView;
	private BaseAdapter mAdapter;
	private List<pMenu> menuDataList;
	private int proTypeID;
	private static final int EXPIRY = 72;// 缓存时效时间（小时为单位）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nprotype_grid_frag, container,
				false);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		ViewUtils.inject(this, view); // 这一句在Fragment中必须写
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final String proString = getArguments().getString("pro_type_title");
		// Defaults to -1 when the argument is missing; the title click and the child query both
		// use this id.
		proTypeID = getArguments().getInt("pro_type_id", -1);
		titleView.setText(proString);
		// 点击跳转到一级目录
		 titleView.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 // 判断是否还有子目录，若没有则跳转到单级目录
			 pMenuManager pManager = pMenuManager
									.getInstance(getActivity());
			 // Decides the target screen by whether the parent type itself has submenus: no
			 // children opens the single-level list, and any children open the sub-menu screen.
			 List<pMenu> subMenuList = pManager.get_pMenu_by(proTypeID);
			if (subMenuList.size() == 0) {
				Intent intent = new Intent(getActivity(),
						ProTypeiActivity.class);
				intent.putExtra("protypeid", proTypeID);
				intent.putExtra("protypename", proString);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Intent subIntent = new Intent(getActivity(),
						ProMenuSubActivity.class);
				subIntent.putExtra("pid", proTypeID);
				subIntent.putExtra("name", proString);
				ProTypeGridFragment.this.startActivity(subIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		 }
		 });
		// 初始化数据
		bodyDataByAsync();
		
	}

	// 异步加载获取数据
	private void bodyDataByAsync() {
		// mPreferences is assigned here and used later in the refreshData callback, so this method
		// must run before a network refresh.
		mPreferences = getActivity().getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		String str = mPreferences.getString("pro_menuData", null);
		// Any stored string, however old, skips the network; only an absent key triggers
		// refreshData.
		if (str != null) {
			// 从数据库中获取选中的菜单数据
			pMenuManager pManager = pMenuManager
					.getInstance(getActivity());
			menuDataList = pManager.get_pMenu_by(proTypeID);
			bodyInit();
		}else{
			// 重新获取数据
			refreshData();
		}
	}
	
	// 重新获取数据
	private void refreshData() {
		MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
				"http://www.portal.example/app0816menye/index.php?s=/java/javaProType", new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i(TAG, responseInfo.result);
						// 将返回的数据保存到SharedPreferences
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putString("pro_menuData", responseInfo.result);
						// commit writes synchronously, so the stored menu data is in place before
						// the manager is queried on the next line.
						editor.commit();
						// 从数据库中获取选中的菜单数据
						pMenuManager pManager = pMenuManager
								.getInstance(getActivity());
						menuDataList = pManager.get_pMenu_by(proTypeID);
						bodyInit();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure bodyInit never runs, so the grid keeps no adapter and stays
						// empty.
						show("获取失败，网络不给力");
					}
				});
	}

	// 获取菜单数据后初始化网格
	protected void bodyInit() {
		// Builds a new adapter each time it is called; it reads menuDataList directly on every
		// call.
		mAdapter = new CustomAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断是否还有子目录，若没有则跳转到单级目录
				pMenuManager pManager = pMenuManager
						.getInstance(getActivity());
				// Each click looks up the tapped cell's own protypeid, so a cell with children
				// leads one level deeper instead of to the product list.
				List<pMenu> subMenuList = pManager.get_pMenu_by(menuDataList
						.get(position).getProtypeid());
				if (subMenuList.size() == 0) {
					Intent intent = new Intent(getActivity(),
							ProTypeiActivity.class);
					intent.putExtra("protypeid", menuDataList.get(position)
							.getProtypeid());
					intent.putExtra("protypename", menuDataList.get(position)
							.getProtypename());
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Intent subIntent = new Intent(getActivity(),
							ProMenuSubActivity.class);
					subIntent.putExtra("pid", menuDataList.get(position)
							.getProtypeid());
					subIntent.putExtra("name", menuDataList.get(position)
							.getProtypename());
					ProTypeGridFragment.this.startActivity(subIntent);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class CustomAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Reuses the cached ViewHolder from a recycled cell; otherwise it inflates the item
			// layout and stores its text and image views in the tag.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.nprotype_grid_frag_item, null);
				vh = new ViewHolder();
				vh.tv = (TextView) convertView.findViewById(R.id.pro_title);
				vh.iv = (ImageView) convertView.findViewById(R.id.pro_pic);
				convertView.setTag(vh);
			}
			if (menuDataList != null) {
				vh.tv.setText(menuDataList.get(position).getProtypename());
				// 自适应图片
				int w = (MyUtil.getWidthPixels(getActivity()) - MyUtil.dip2px(
						getActivity(), 20.0F)) / 3;
				vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				vh.iv.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
				// Logo strings longer than ten characters are appended to the pictrues path and
				// loaded; shorter ones show the default picture.
				if (menuDataList.get(position).getProtypelogo().length() > 10) {
					MyXbitmap
							.getInstance(getActivity())
							.display(
									vh.iv,
									"http://www.portal.example/app0816menye/public/pictrues/"
											+ menuDataList.get(position)
													.getProtypelogo());
				} else {
					vh.iv.setImageResource(R.drawable.defaultpic);
				}

			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Zero cells until the menu list has been assigned.
			return menuDataList != null ? menuDataList.size() : 0;
		}

	}

	static class ViewHolder {
		TextView tv;
		ImageView iv;
	}

}
