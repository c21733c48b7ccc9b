/*
 * Builds a paged news list for one typeid that arrives in the fragment arguments, with a banner
 * header added above the items. The first page comes from a per-typeid cache file when
 * MyUtil.isFileFresh accepts it, and otherwise from the javaNews endpoint, whose response is then
 * written to that file. bodyInit parses the JSON and wires the adapter, row clicks,
 * pull-to-refresh and load-more. Refresh and load-more share the newsList, totalPage and
 * currentPage fields, which CustomAdapter reads on every call. refreshRP and loadRP must be set
 * before any refresh or load-more fires.
 */
package com.rs.bsx.fragment;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.entity.Article;
import com.rs.bsx.entity.TypeList;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.ui.NewsWebivActivity;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.Date;
import java.util.List;

public class NewsListFragment extends BaseFragment {
	private static final String TAG = "NewsListFragment";
	/**
	 * Cache lifetime in hours, passed to MyUtil.isFileFresh; for example 8 means the cached file
	 * is checked against an 8-hour window.
	 */
	private static final int EXPIRY = 8; // 缓存时效时间 小时为单位
	/**
	 * Set from the latest first page's getPageSize and used as the upper bound for load-more.
	 */
	private int totalPage;// 总页数
	// 缓存的文件名typeid用于区分不同分页类型的页面
	private int currentPage = 1;// 当前页
	@ViewInject(R.id.news_list)
	private XListView listView;
	private List<Article> newsList; // 新闻列表
	private BaseAdapter mAdapter;
	/**
	 * Kept as two separate objects so the page parameter added to loadRP never goes into the
	 * refresh request.
	 */
	private RequestParams refreshRP, loadRP;
	/**
	 * Remembered so a refresh can overwrite the same TAG + typeid cache file that the first load
	 * used.
	 */
	private int currentTypeid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_list_frag, container, false);
		// A view inflated with attachToRoot false has no parent, so this removal only matters if
		// one was somehow attached.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Fills the @ViewInject fields such as listView; it must run before onActivityCreated
		// touches the list.
		ViewUtils.inject(this, view); // 这一句在Fragment中必须写
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化菜单中的新闻
		// 显示进度条
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage("加载中……");
		mProgressDialog.show();
		// 取出typeid
		int typeid = getArguments().getInt("typeid", 0);
		if (typeid != 0) {
			// 异步加载数据
			bodyDataByAsync(typeid);
			// 设置刷新和加载更多的请求参数
			setRefreshAndLoadParams(typeid);
		} else {
			// Nothing loads without a typeid; otherwise the dialog stays until the list is built or
			// the request fails.
			mProgressDialog.dismiss();
		}
	}

	private void setRefreshAndLoadParams(int typeid) {
		refreshRP = new RequestParams();
		refreshRP.addQueryStringParameter("typeid", typeid + "");
		loadRP = new RequestParams();
		loadRP.addQueryStringParameter("typeid", typeid + "");
		currentTypeid = typeid;
	}

	private void bodyDataByAsync(final int typeid) {
		// The cached file is used when MyUtil.isFileFresh returns true for it; otherwise the list
		// is fetched and the response written to that file.
		if (MyUtil.isFileFresh(
				getActivity().getFileStreamPath(TAG + typeid),
				EXPIRY)) {
			// 读取缓存文件中的数据
			bodyInit(readFile(TAG + typeid));
		} else {
			// 通过网络请求
			RequestParams rp = new RequestParams();
			rp.addQueryStringParameter("typeid", typeid + "");
			MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
					"http://www.portal.example/app0816menye/index.php?s=/java/javaNews", rp,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 初始化数据
							bodyInit(responseInfo.result);
							// 写入缓存文件
							writeFile(TAG + typeid, responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure no list is built, so the adapter is never set and the
							// list stays empty.
							mProgressDialog.dismiss();
							show(R.string.netfail);
						}
					});
		}

	}

	// 根据返回的数据初始化列表
	protected void bodyInit(String s) {
		// Closes the dialog opened in onActivityCreated on both the cache path and the network
		// path.
		mProgressDialog.dismiss();
		// 解析数据
		final TypeList data = MyGson.getInstance().fromJson(s,
				TypeList.class);
		// 总页数
		totalPage = data.getPageSize();
		newsList = data.getArticleList();
		// If building the banner throws, the list still builds, just without a header.
		try {
			// 追加banner
			RelativeLayout v = new RelativeLayout(getActivity());
			v.setId(123456789);
			// 在viewpager中显示图片,使用的是viewpager中的fragment片段
			FragmentManager fm = getFragmentManager();
			ViewPagerFragment vpf = new ViewPagerFragment();
			// The fixed id on the RelativeLayout is the container that the ViewPagerFragment is
			// placed into.
			fm.beginTransaction().replace(123456789, vpf).commit();
			// Added before setAdapter, which older ListView versions require for header views;
			// false makes the banner row unselectable.
			listView.addHeaderView(v, null, false);
		} catch (Exception e) {
			// 追加banner失败时不显示banner
		}

		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		// Image loading is paused during flings but not during ordinary scrolling.
		listView.setOnScrollListener(new PauseOnScrollListener(MyXbitmap.getInstance(getActivity()),false, true));
		// 全文跳转
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						NewsWebivActivity.class);
				// Subtracts the header rows because the banner takes position 0; with one header,
				// tapping position 1 opens newsList index 0.
				intent.putExtra("aid", newsList
						.get((position - listView.getHeaderViewsCount()))
						.getAid());
				ToActivity(intent, true);

			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				MyXhttp
						.getInstance()
						.send(HttpRequest.HttpMethod.GET,
								"http://www.portal.example/app0816menye/index.php?s=/java/javaNews", refreshRP,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										// The adapter reads the newsList field directly, so
										// replacing it and calling notifyDataSetChanged shows the
										// new first page.
										if (newsList != null) {
											newsList.clear();
										}
										TypeList data = MyGson.getInstance()
												.fromJson(
														responseInfo.result,
														TypeList.class);
										totalPage = data.getPageSize();
										newsList = data.getArticleList();
										if (newsList == null) {
											show(R.string.listview_null);
										}
										mAdapter.notifyDataSetChanged();
										listView.stopRefresh();
										listView.stopLoadMore();
										listView.setRefreshTime(MyUtil
												.get_Hm_Time(new Date()));
										// Reset so that the next load-more requests page 2 again.
										currentPage = 1;
										listView.setLoadText("获取更多");
										// Refreshed data replaces the cache for the current
										// typeid, so a fresh cache read gets the latest first
										// page.
										writeFile(TAG + currentTypeid, responseInfo.result);
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										listView.stopRefresh();
										listView.stopLoadMore();
										show(R.string.netfail);
									}
								});
			}

			@Override
			public void onLoadMore() {
				// Stops at totalPage from the latest first page; for example with totalPage 3,
				// load-more fires for pages 2 and 3 only.
				if (currentPage < totalPage) {
					currentPage++;
					loadRP.addQueryStringParameter("p",
							currentPage + "");
					MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
							"http://www.portal.example/app0816menye/index.php?s=/java/javaNews", loadRP,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									listView.stopRefresh();
									listView.stopLoadMore();
									show(R.string.netfail);
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									TypeList data = MyGson.getInstance()
											.fromJson(responseInfo.result,
													TypeList.class);
									// Appends the next page after the current items; a refresh or
									// first page without a list leaves nothing to append to.
									if (newsList != null) {
										// Grows the same list object the adapter reads, so new
										// rows show up after notifyDataSetChanged.
										newsList.addAll(data.getArticleList());
									}
									mAdapter.notifyDataSetChanged();
									listView.stopRefresh();
									listView.stopLoadMore();
								}
							});

				} else {
					// When no pages are left, the header and footer spinners still have to be
					// stopped; the footer text then marks the end, and a refresh sets it back.
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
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
			// Reuses a row's ViewHolder when the recycled view carries one; otherwise it inflates
			// a new row and caches its child views in the tag.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.news_itemi, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) convertView.findViewById(R.id.news_title);
				vh.tvDesc = (TextView) convertView.findViewById(R.id.news_desc);
				vh.tvTime = (TextView) convertView.findViewById(R.id.news_time);
				vh.ivImage = (ImageView) convertView
						.findViewById(R.id.news_image);
				convertView.setTag(vh);
			}
			// With no data yet, the row is returned unfilled, although getCount already returns 0
			// in that case.
			if (newsList != null) {
				vh.tvTitle.setText(newsList.get(position).getTitle());
				vh.tvDesc.setText("    " + newsList.get(position).getDescription());
				vh.tvTime.setText(MyUtil.get_Md_Time(newsList.get(position)
						.getDate()));
				// An imgurl longer than ten characters is appended to the images path and loaded;
				// shorter values show the bundled default picture.
				if (newsList.get(position).getImgurl().length() > 10) {
					MyXbitmap
							.getInstance(getActivity())
							.display(
									vh.ivImage,
									"http://www.portal.example/app0816menye/public/images/"
											+ newsList.get(position).getImgurl());
				} else {
					vh.ivImage.setImageResource(R.drawable.defaultpic);
				}
			}
			// Each bind, including a recycled row, fades the row from 0.6 to full alpha over 200
			// ms.
			ObjectAnimator oa = ObjectAnimator.ofFloat(convertView, "alpha",
					new float[] { 0.6f, 1f });
			oa.setDuration(200);
			oa.start();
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
			// Zero rows until the first parse sets newsList.
			return newsList != null ? newsList.size() : 0;
		}

	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvDesc;
		TextView tvTime;
		ImageView ivImage;
	}

}
