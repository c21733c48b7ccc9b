/*
 * Shows a news list grouped by category tabs. The tab menu comes from JSON cached in shared
 * preferences, or it is fetched over HTTP when nothing is cached. menuInit builds one radio button
 * per menu, using the menu's typeid as the button's view id. bodyDataByAsync then loads the first
 * menu's page, from a file under 24 hours old or from the network, and bodyInit builds the
 * XListView and checks the tab at the intent's index. Each later tab change loads that type's
 * first page from dataMap, its file, or the network, while refresh and load-more reuse refreshRP
 * and loadRP, which setRefreshAndLoadParams rebuilds for the current type.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Article;
import com.rs.bsx.entity.Menu;
import com.rs.bsx.entity.TypeList;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * preferences, progressDialog, show, readFile, writeFile and get_widthPixels are not declared here
 * and are used as inherited from BaseActivity.
 */
public class NewsiiActivity extends BaseActivity {
	/**
	 * Kept so the inner adapter can pass the activity to MyXbitmap without qualifying this.
	 */
	private Context mContext = this;
	private static final String TAG = "NewsiiActivity";
	
	/**
	 * Rows shown by CustomAdapter; tab switches and refreshes replace this reference, load-more
	 * appends to it, and null counts as zero rows.
	 */
	private List<Article> newsList;
	/**
	 * Stays null until bodyInit creates it; the tab listener treats null as the list not being
	 * built yet and ignores the change.
	 */
	private BaseAdapter mAdapter;
	private XListView listView;

	// 要传输的参数
	private RequestParams refreshRP;
	/**
	 * Besides typeid, onLoadMore keeps overwriting its "p" entry, so the new instance from
	 * setRefreshAndLoadParams is what sends paging back to the first page for a new type.
	 */
	private RequestParams loadRP;
	// 用于记录单前的类别id
	private int currentTypeid;
	
	private List<Menu> menuList;
	/**
	 * Page of the current type last requested; reset to 1 on tab change and refresh, raised by
	 * onLoadMore, and left at its starting 1 by bodyInit.
	 */
	private int currentPage = 1;
	/**
	 * Page count taken from TypeList.getPageSize; onLoadMore only requests while currentPage is
	 * below it.
	 */
	private int totalPage;

	// 加载过的菜单下的数据的键值对
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();
	// 当前选中的索引
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsii);
		
		// initHeader must run before init, because bodyInit later reads selectedIndex to pick the
		// default tab.
		initHeader();
		init();
	}

	private void initHeader() {
		View body_i = findViewById(R.id.body_titleiii);
		body_i.setVisibility(View.GONE);
		body_i = findViewById(R.id.body_titlei);
		body_i.setVisibility(View.GONE);
		
		TextView tv = (TextView) findViewById(R.id.body_titleii);
		tv.setText(this.getIntent().getStringExtra("title"));
		
		// Index into menuList of the tab to check once the list is built; defaults to 0 and must
		// be below menuList's size, since bodyInit indexes with it directly.
		selectedIndex = this.getIntent().getIntExtra("index", 0);
	}

	private void initBottomMenu() {
		BottomFragment fragment = (BottomFragment) this.getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		fragment.setImage(R.id.imageview_tab2, 1);
	}

	@Override
	protected void init() {
		menuDataByAsync();
	}
	
	/**
	 * 初始化刷新和加载的参数
	 * 并更新当前的typeid值
	 * @param typeid
	 */
	private void setRefreshAndLoadParams(int typeid) {
		// Both parameter sets start with only typeid; refreshRP stays that way, so refreshes
		// always ask for page 1.
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid + "");
		// 要加载第一页所以需要typeid就行了
		// 不需要p参数
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid + "");
		// Recorded so onRefresh knows which dataMap entry and which cache file to overwrite.
		currentTypeid = typeid;
	}

	// asynchttpclient的请求并获取数据
	public void menuDataByAsync() {
		// The menu JSON is stored under serveData with no expiry, so once it is saved this method
		// reads it and skips the network.
		preferences = this.getSharedPreferences("mydatabase", MODE_PRIVATE);
		String prStr = preferences.getString("serveData", null);
		if(prStr != null) {
			// 存在数据
			Log.i(TAG, "preferences:"+prStr);
			menuList = MyGson.getInstance().fromJson(
					prStr, new TypeToken<List<Menu>>(){}.getType());
			menuInit();
			// The body starts from the first menu's type whatever selectedIndex is; bodyInit then
			// checks the selected tab, which loads that type through the listener.
			bodyDataByAsync(menuList.get(0).getTypeid());
		} else {
			MyAsyncHttp.get("http://www.newsapp.example/app0816menye/index.php?s=/java/javaServeMenu", null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String result) {
							Log.i(TAG, "AsyncHttp:"+result);
							menuList = MyGson.getInstance().fromJson(
									result, new TypeToken<List<Menu>>(){}.getType());
							// 空的菜单不缓存，否则以后每次启动都用它
							if (menuList == null || menuList.isEmpty()) {
								show("\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc\u662f\u5426\u8fde\u63a5\u597d\uff1f");
								return;
							}
							
							// 保存json数据
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("serveData", result);
							// commit writes synchronously, so the menu is saved before the tabs
							// are built from it.
							editor.commit();
							
							menuInit();
							
							bodyDataByAsync(menuList.get(0).getTypeid());
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							Log.i(TAG, "onFailure");
							show("\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc\u662f\u5426\u8fde\u63a5\u597d\uff1f");
						}
						
					}
			);
		}
		
	}
	
	/**
	 * 初始化header菜单
	 */
	public void menuInit() {
		// 菜单
		RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		// 动态菜单
		for (Menu m : menuList) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.demo_title_radio, null);
			// Using the typeid as view id lets bodyInit find the default button with findViewById
			// and lets the listener read the type straight from the checked id.
			radioButton.setId(m.getTypeid());
			radioButton.setText(m.getName()); // 设置文本 和值
			// 平均宽度
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(
					get_widthPixels() / 4,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			// Each button was given a quarter of get_widthPixels() as its width, e.g. 1080 gives
			// 270, so four tabs span that width.
			rg.addView(radioButton);
		}
		// Registered after all buttons exist; the first check comes from bodyInit, and each change
		// runs one of three loads below: memory, file, or network.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 第一次的内容还没返回时列表未建好，不处理；bodyInit 会再选中默认菜单
				if(mAdapter == null) {
					return;
				}
				// A new dialog for each change; every load path below dismisses it, the network
				// path in both callbacks.
				progressDialog = new ProgressDialog(NewsiiActivity.this);
				progressDialog.setMessage("\u52a0\u8f7d\u4e2d\u2026\u2026");
				progressDialog.show();
				// listView is set by the first bodyInit, before it checks the default menu.
				if(listView!=null) {
					// 总改成取更多
					listView.setLoadText("\u83b7\u53d6\u66f4\u591a");
				}
				
				int id = group.getCheckedRadioButtonId();
				RequestParams rp = new RequestParams();
				rp.put("typeid", id + "");
				// First choice is the raw JSON kept in dataMap, which needs no file or network
				// access.
				if(dataMap.containsKey(id)) {
					String dataResponse = dataMap.get(id);
					// 关闭进度条
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					// 清除原来的数据
					if(newsList != null)
						newsList.clear();

					// Page count and list come from the parsed page, and currentPage returns to 1
					// so the next load-more asks for page 2.
					TypeList data = MyGson.getInstance().fromJson(dataResponse,
							TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					// 改变数据通知
					mAdapter.notifyDataSetInvalidated();
					// 重置刷新和加载的参数
					setRefreshAndLoadParams(id);
				} else if(getFileStreamPath(TAG+id).exists()) {
					// 存在数据
					String dataResponse = readFile(TAG+id);
					// 关闭进度条
					progressDialog.dismiss();
					// The file named TAG plus typeid is used here whenever it exists, without the
					// 24-hour age check that bodyDataByAsync applies.
					Log.i(TAG, dataResponse);
					// 清除原来的数据
					if(newsList != null)
						newsList.clear();

					TypeList data = MyGson.getInstance().fromJson(dataResponse,
							TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					// 改变数据通知
					mAdapter.notifyDataSetInvalidated();
					// 重置刷新和加载的参数
					setRefreshAndLoadParams(id);
					// 重置dataMap的数据内容
					dataMap.remove(id);
					// Stored in dataMap so the next switch to this tab takes the memory path.
					dataMap.put(id, dataResponse);
				} else {
					// 查询后台数据
					MyAsyncHttp.get("http://www.newsapp.example/app0816menye/index.php?s=/java/javaNews", rp,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String result) {
									// 关闭进度条
									progressDialog.dismiss();
									Log.i(TAG, result);
									// 清除原来的数据
									if(newsList != null)
										newsList.clear();
	
									TypeList data = MyGson.getInstance().fromJson(result,
											TypeList.class);
									totalPage = data.getPageSize();
									currentPage = 1;
									newsList = data.getArticleList();
									// 改变数据通知
									mAdapter.notifyDataSetInvalidated();
									// 重置刷新和加载的参数
									setRefreshAndLoadParams(id);
									// 重置dataMap的数据内容
									dataMap.remove(id);
									// The response feeds both caches, so later switches read
									// dataMap and later visits can read the file.
									dataMap.put(id, result);
									// 写入数据
									writeFile(TAG+id, result);
								}
	
								@Override
								public void onFailure(Throwable t, String strMsg) {
									// 关闭进度条
									progressDialog.dismiss();
									Log.i(TAG, "onFailure");
									show("\u83b7\u53d6\u5931\u8d25");
								}
	
							});
				}
			}
		});
		
	}

	/**
	 * 动态加载内容的listview
	 */
	protected void bodyDataByAsync(int typeid) {
		// The cached file is used only while isFileFresh reports it is within 24 hours; otherwise
		// the page is fetched again and the file rewritten.
		if(MyUtil.isFileFresh(getFileStreamPath(TAG+typeid), 24.0F)) { // 在缓存文件时间内
			// 初始化值
			bodyInit(readFile(TAG+typeid));
		} else {
			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid + "");
			MyAsyncHttp.get("http://www.newsapp.example/app0816menye/index.php?s=/java/javaNews", rp,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String result) {
							// Shown through bodyInit first, then written to the file whose age the
							// freshness check reads next time.
							Log.i(TAG, result);
							// 初始化值
							bodyInit(result);
							// 缓存数据
							writeFile(TAG+typeid, result);
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							Log.i(TAG, "onFailure");
							show("\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc\u662f\u5426\u8fde\u63a5\u597d\uff1f");
						}
					});
		}
		

	}
	
	protected void bodyInit(String result) {
		TypeList data = MyGson.getInstance().fromJson(result, TypeList.class);
		// currentPage is not touched here and keeps its starting value 1.
		totalPage = data.getPageSize();
		newsList = data.getArticleList();
		
		listView = (XListView) findViewById(R.id.news_list);
		listView.setPullLoadEnable(true); // 加载更多
		
		// Creating the adapter is what lets the tab listener past its null check.
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsiiActivity.this,
						NewsWebiiActivity.class);
				// Positions given here run one ahead of newsList, so position 1 opens index 0;
				// NewsWebiiActivity receives the article's aid.
				intent.putExtra("aid",
						newsList.get(position - 1).getAid());

				startActivity(intent);
				// 添加切换动画
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// refreshRP carries only the current typeid, so a refresh always refetches the
				// first page.
				MyAsyncHttp.get("http://www.newsapp.example/app0816menye/index.php?s=/java/javaNews", refreshRP,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String result) {
								// 清除原来的数据
								if(newsList != null)
									newsList.clear();
								
								// totalPage keeps its value; only the list, currentPage, the load
								// text and the caches are reset.
								TypeList data = MyGson.getInstance().fromJson(result,
										TypeList.class);
								newsList = data.getArticleList();
								// A page without an article list leaves newsList null, which the
								// adapter counts as zero rows.
								if (newsList == null) {
									show(R.string.listview_null);
								}
								// 数据动态跟新
								mAdapter.notifyDataSetChanged();
								listView.stopRefresh();
								listView.stopLoadMore();
								listView.setRefreshTime(MyUtil
										.get_Hm_Time(new Date()));
								// 重置listview当前的页数
								currentPage = 1;
								// 总改成取更多
								listView.setLoadText("\u83b7\u53d6\u66f4\u591a");
								
								// 重置dataMap的数据内容
								dataMap.remove(currentTypeid);
								// The new first page replaces both the memory and the file copy
								// for currentTypeid.
								dataMap.put(currentTypeid, result);
								//缓存当前数据
								writeFile(TAG+currentTypeid, result);
							}
							
							@Override
							public void onFailure(Throwable t, String strMsg) {
								Log.i(TAG, "onFailure");
								listView.stopRefresh();
								listView.stopLoadMore();
								
								show("\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc\u662f\u5426\u8fde\u63a5\uff1f");
							}
						});

			}

			@Override
			public void onLoadMore() {
				// Example: with totalPage 3 and currentPage 1 this requests p=2, then p=3; the
				// next pull reaches the else branch.
				if(currentPage < totalPage) {
					// 要加载第几页
					currentPage++;
					// currentPage rises before the response arrives, and put replaces the previous
					// p on the same loadRP.
					loadRP.put("p", currentPage+"");
					// Captured so the response can tell whether newsList is still the list this
					// page was requested for.
					final List<Article> list = newsList;
					
					MyAsyncHttp.get("http://www.newsapp.example/app0816menye/index.php?s=/java/javaNews", loadRP,
							new AsyncHttpResponseHandler() {
								
								@Override
								public void onFailure(Throwable t, String strMsg) {
									Log.i(TAG, "onFailure");
									listView.stopRefresh();
									listView.stopLoadMore();
									
									show("\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc\u662f\u5426\u8fde\u63a5\uff1f");
								}

								@Override
								public void onSuccess(String result) {
									TypeList data = MyGson.getInstance().fromJson(result,
											TypeList.class);
									// A load-more response that arrives after a type switch or a
									// refresh replaced newsList is dropped, not appended to the
									// new list.
									if(list != null && list == newsList) {
										newsList.addAll(data.getArticleList());
									}
									
									// 数据动态跟新
									mAdapter.notifyDataSetChanged();
									listView.stopRefresh();
									listView.stopLoadMore();
								}
							});
				} else {
					// No pages left: the indicators stop and the footer shows the end text instead
					// of sending a request.
					listView.stopRefresh();
					listView.stopLoadMore();
					// 改变加载更多显示提示语
					listView.setLoadText("\u7cbe\u5f69\u5f85\u7eed");
				}
				
			}

		});

		// 设置默认选种项菜单
		int typeid = menuList.get(selectedIndex).getTypeid();
		// The button is found by typeid because menuInit used typeids as view ids.
		RadioButton rb = (RadioButton) findViewById(typeid);
		// Checking it fires the tab listener, which now passes the mAdapter check and loads this
		// type's first page.
		rb.setChecked(true);
		// 初始化refreshRP和loadRP的值
		setRefreshAndLoadParams(typeid);
	}

	/**
	 * Reads newsList on every call, so replacing it or appending to it needs only a notify on
	 * mAdapter.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return newsList != null ? newsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled view without a ViewHolder tag is inflated anew, the same as a null one.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.news_itemii, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) convertView
						.findViewById(R.id.com_title);
				vh.tvTel = (TextView) convertView.findViewById(R.id.com_tel);
				vh.tvAddress = (TextView) convertView
						.findViewById(R.id.com_address);
				vh.ivImage = (ImageView) convertView
						.findViewById(R.id.com_image);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Title, author and copyfrom fill tvTitle, tvTel and tvAddress in that order.
			vh.tvTitle.setText(newsList.get(position).getTitle());
			vh.tvTel.setText(newsList.get(position).getAuthor());
			vh.tvAddress.setText(newsList.get(position).getCopyfrom());
			
			// An empty or null imgurl shows defaultpic; setting it each time stops a recycled row
			// from keeping the previous article's image.
			if(!TextUtils.isEmpty(newsList.get(position).getImgurl())) {
				// imgurl is appended to a fixed images path before MyXbitmap loads it into the
				// row.
				MyXbitmap.getInstance(mContext).display(vh.ivImage, "http://www.newsapp.example/app0816menye/public/images/" + newsList.get(position).getImgurl());
			} else {
				vh.ivImage.setImageResource(R.drawable.defaultpic);
			}
			

			return convertView;
		}
	}

	/**
	 * Holds a row's four child views on its tag, so getView skips findViewById when a row is
	 * reused.
	 */
	static class ViewHolder {
		TextView tvTitle;
		TextView tvTel;
		TextView tvAddress;
		ImageView ivImage;
	}
}
