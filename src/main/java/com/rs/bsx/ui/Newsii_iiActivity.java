/*
 * Shows a row of menu tabs in which each tab lists paged articles for its typeid, or, for tabs
 * whose url starts with "city", a two-level expandable list of cities. At startup init shows a
 * progress dialog and menuDataByAsync loads the menu from preferences or the network. menuInit
 * then builds one radio button per menu entry, getSubData loads the city list, and bodyDataByAsync
 * loads the first tab's articles. bodyInit wires both list views and checks the first button,
 * which fires the checked-change listener. That listener, the adapters and the list callbacks
 * share newsList, totalPage, currentPage, currentTypeid and the request params. Article JSON is
 * looked up in dataMap first, then in a private file named TAG plus typeid, and only then
 * requested from the server.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Article;
import com.rs.bsx.entity.City;
import com.rs.bsx.entity.Menu;
import com.rs.bsx.entity.TypeList;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XExpandableListView;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds the article and city data that the adapters and the list callbacks read; handlers replace
 * these fields, and the adapters pick up the new values on their next notify.
 */
public class Newsii_iiActivity extends BaseActivity {
	private static final int PRE = 0x00;
    private static final int SUB = 0x01;
    /**
     * Expandable city list, looked up in bodyInit and shown only while a city tab is checked; it
     * is null until bodyInit runs.
     */
    private XExpandableListView news_type_list;
    private ViewPager viewPager;
    private ImageView cursorImage;
    private int lastCursorImageX;
    /**
     * Replaced on every setListView call, so the handlers always notify the adapter most recently
     * set on listView.
     */
    private BaseAdapter mAdapter;
    
    private List<Menu> menuList;
	private List<City> subList;
	/**
	 * Rows behind CustomAdapter type 0; a tab load or refresh replaces it, and load-more appends
	 * to it.
	 */
	private List<Article> newsList;
	/**
	 * Page count from TypeList.getPageSize; onLoadMore stops requesting once currentPage reaches
	 * it.
	 */
	private int totalPage;
	/**
	 * Reset to 1 whenever a fresh first page replaces newsList.
	 */
	private int currentPage = 1;
	private XListView listView;
	/**
	 * Refresh params hold only typeid, so a refresh request carries no page number.
	 */
	private RequestParams refreshRP;
	/**
	 * Load params start with typeid only; onLoadMore adds "p" to this object and overwrites it on
	 * each later page.
	 */
	private RequestParams loadRP;
	/**
	 * The typeid under which a pull-to-refresh stores its response in dataMap and in the file
	 * cache.
	 */
	private int currentTypeid;
	/**
	 * Maps typeid to the raw first-page JSON; a remove before each put moves the key to the end,
	 * so iteration order follows the last load.
	 */
	private Map<Integer, String> dataMap = new LinkedHashMap<Integer, String>();
	
    private ScheduledExecutorService scheduledExecutorService;
    private static final String TAG = "Newsii_iiActivity";
	private int currentIndex;
	private boolean isContinue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initHeader and init call findViewById.
		setContentView(R.layout.newsii_ii);
		initHeader();
		init();
	}

	private void initHeader() {
		// Hides two of the three header title views and fills the middle one.
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView)findViewById(R.id.body_titleii)).setText("服务商家");
	}
	
	private void initBottomMenu() {
		// Looks up the bottom tab fragment and passes it tab2's image view id with 1.
		BottomFragment bf = (BottomFragment) getFragmentManager().findFragmentById(R.id.frag_bottom);
		bf.setImage(R.id.imageview_tab2, 1);
	}
	@Override
	protected void init() {
		// progressDialog is inherited; it is closed by getSubData, by the menu request's failure,
		// or by the checked-change listener.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		menuDataByAsync();
	}
	/**
	 * Fresh RequestParams objects are built so that a "p" left by earlier load-more calls on
	 * another tab is not sent with the new typeid.
	 */
	private void setRefreshAndLoadParams(int typeid) {
		refreshRP = new RequestParams();
		refreshRP.put("typeid", typeid+"");
		loadRP = new RequestParams();
		loadRP.put("typeid", typeid+"");
		
		currentTypeid = typeid;
	}

	public void menuDataByAsync() {
		// The menu and city lists stay cached here until a city pull-to-refresh overwrites the
		// city list.
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		// Raw menu JSON; it is written only after a non-empty parse (see onSuccess below), so
		// menuList.get(0) has an entry here.
		String qiyeStr = preferences.getString("qiyeData", null);
		if(qiyeStr != null){
			Log.i(TAG, "preferences:"+qiyeStr);
			
			menuList = MyGson.getInstance().fromJson(qiyeStr, new TypeToken<List<Menu>>() {}.getType());
			// menuInit must run before bodyDataByAsync, because bodyInit finds the first button by
			// using its typeid as a view id.
			menuInit();
			getSubData();
			
			bodyDataByAsync(menuList.get(0).getTypeid());
			return;
		}
		// No cached menu: fetch it; on failure the dialog closes and the screen stays without
		// tabs.
		MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaQiyeMenu", null, new AsyncHttpResponseHandler() {
		
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				show("获取失败，请查看网络是否连接好？");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "AsyncHttp:"+response);
				menuList = MyGson.getInstance().fromJson(response, new TypeToken<List<Menu>>() {}.getType());
				// 空的菜单不缓存，否则以后每次启动都用它
				if (menuList == null || menuList.isEmpty()) {
					progressDialog.dismiss();
					show("获取失败，请查看网络是否连接好？");
					return;
				}
				// The raw response is stored only after it parsed to a non-empty list; commit
				// writes it synchronously.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("qiyeData", response);
				editor.commit();
				menuInit();
				getSubData();
				bodyDataByAsync(menuList.get(0).getTypeid());
			}
		});
	}

	/**
	 * Loads the city list from "qiyeSubData" or the network; this can finish after the first tab
	 * is checked, which is why the listener checks subList for null.
	 */
	private void getSubData() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String qiyeStr = preferences.getString("qiyeSubData", null);	
		if(qiyeStr != null){
			Log.i(TAG, "preferences:"+qiyeStr);
			subList = MyGson.getInstance().fromJson(qiyeStr,new TypeToken<List<City>>() {}.getType());
			// The progress dialog opened in init() is closed once the city list is available (or its
			// request fails, or the first menu is checked), not when the menu arrives.
			progressDialog.dismiss();
			return;
		}
		MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaCityMenu", null, new AsyncHttpResponseHandler() {
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				show("获取失败，请查看网络是否连接好？");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "AsyncHttp:"+response);
				// The response is cached as received, so a later start reads this exact JSON back
				// from preferences.
				subList = MyGson.getInstance().fromJson(response,new TypeToken<List<City>>() {}.getType());
				progressDialog.dismiss();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("qiyeSubData", response);
				editor.commit();
			}
		});
	}
					
	public void menuInit() {
		// The listener set below handles user taps and also the programmatic setChecked in
		// bodyInit.
		final RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		for(Menu  m : menuList){
			RadioButton radioButton = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.demo_title_radio, null);
			// The button's view id is the menu typeid, so typeids are assumed distinct, and
			// findViewById(typeid) returns this button.
			radioButton.setId(m.getTypeid());
			radioButton.setTag(m);
			radioButton.setText(m.getName());
			// Each button takes a quarter of the screen width; for example 1080 px gives 270 px
			// per button.
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(get_widthPixels()/4, RadioGroup.LayoutParams.WRAP_CONTENT));
			rg.addView(radioButton);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 先关掉上一个进度框（启动时的或上一个菜单的），不然它的引用被覆盖后再也关不掉
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(Newsii_iiActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				// listView is assigned in bodyInit; the check covers a checked change that comes
				// before it.
				if(listView != null){
					listView.setLoadText("获取更多");
				}
				
				// Same as checkedId: the checked button's id, which is its menu typeid.
				int id = group.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) findViewById(id);
				Menu menu = (Menu) radioButton.getTag();
				// City tabs show the expandable list rooted at pid 0; article tabs rebuild the
				// article list and its adapter.
				if(menu != null && menu.getUrl().startsWith("city")){
					if(subList == null){
						progressDialog.dismiss();
						show("初始化未完成，请稍后");
						return;
					}
					news_type_list.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					setExpandableListView(0);
				} else {
					news_type_list.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					setListView();
				}
				
				// The article data below is loaded for both kinds of tab, and typeid is copied
				// into a final local for the response handler.
				RequestParams rp = new RequestParams();
				rp.put("typeid", id+"");
				final int typeid = id;
				// Memory hit: reuse the stored first page without reordering dataMap.
				if(dataMap.containsKey(typeid)){
					String dataResponse = dataMap.get(typeid);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if(newsList != null){
						// The old list is cleared before being replaced; a pending load-more
						// checks list identity so it does not append to the new list.
						newsList.clear();
					}
					TypeList data = MyGson.getInstance().fromJson(dataResponse, TypeList.class);
					// The three sources share these steps: set totalPage, reset to page 1, swap
					// newsList, invalidate the adapter and rebuild the params for this typeid.
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					setRefreshAndLoadParams(typeid);
				} else if (getFileStreamPath(TAG+typeid).exists()) {
					String dataResponse = readFile(TAG+typeid);
					progressDialog.dismiss();
					Log.i(TAG, dataResponse);
					if(newsList != null){
						newsList.clear();
					}
					TypeList data = MyGson.getInstance().fromJson(dataResponse, TypeList.class);
					totalPage = data.getPageSize();
					currentPage = 1;
					newsList = data.getArticleList();
					mAdapter.notifyDataSetInvalidated();
					setRefreshAndLoadParams(typeid);
					dataMap.remove(typeid);// 将最近点击的主菜单放入缓存
					dataMap.put(typeid, dataResponse);					
				} else {
					// Neither cache has this typeid: fetch page one, then store it in dataMap and
					// in the file.
					MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败");
						}

						@Override
						public void onSuccess(String response) {
							progressDialog.dismiss();
							Log.i(TAG, response);
							if(newsList != null){
								newsList.clear();
							}
							TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
							totalPage = data.getPageSize();
							currentPage = 1;
							newsList = data.getArticleList();
							mAdapter.notifyDataSetInvalidated();
							setRefreshAndLoadParams(typeid);
							
							dataMap.remove(typeid);
							dataMap.put(typeid, response);
							writeFile(TAG+typeid, response);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Used only for the first tab at startup; both its branches end in bodyInit, which wires the
	 * lists.
	 */
	protected void bodyDataByAsync(final int typeid) {
		// When isFileFresh returns true for this file and the value 24, the cached file is used.
		// Otherwise the list is fetched and the file rewritten.
		if(MyUtil.isFileFresh(getFileStreamPath(TAG+typeid), 24)) {
			// For example, typeid 7 reads the private file "Newsii_iiActivity7".
			bodyInit(readFile(TAG+typeid));
		} else {
			RequestParams rp = new RequestParams();
			rp.put("typeid", typeid+"");
			MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaNews", rp, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					show("获取失败，请查看网络是否连接好？");
				}
	
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					// bodyInit runs before writeFile, so on a first run the check it fires finds
					// no file and the listener requests the list itself.
					bodyInit(response);					
					writeFile(TAG+typeid, response);
				}
			});
		}		
	}
	
	/**
	 * Sets up the article data and both list views, then checks the first tab; from there the
	 * checked-change listener drives all loading.
	 */
	protected void bodyInit(String response) {
		TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
		totalPage = data.getPageSize();
		newsList = data.getArticleList();
		news_type_list = (XExpandableListView) findViewById(R.id.news_type_list);
		news_type_list.setGroupIndicator(null);
		// The city list gets only pull-to-refresh; its onLoadMore below does nothing.
		news_type_list.setPullLoadEnable(false);
		
		listView = (XListView) findViewById(R.id.news_list);
		setListView();
		    	
    	int typeid = menuList.get(0).getTypeid();
    	RadioButton radioButton = (RadioButton) findViewById(typeid);
    	// Checking the button fires onCheckedChanged, which shows the dialog again and loads the
    	// tab through its caches.
    	radioButton.setChecked(true);
    	setRefreshAndLoadParams(typeid);
	}
	
	/**
	 * Installs a new type-0 adapter and the item, refresh and load-more handlers; they read
	 * fields, so they follow later swaps of newsList.
	 */
	private void setListView() {
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter(0);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Newsii_iiActivity.this, NewsWebiiActivity.class);
				// position 0 is the list header
				intent.putExtra("aid", newsList.get(position-1).getAid());
				// The article's description is passed as the page url after trimming whitespace.
				intent.putExtra("url", newsList.get(position-1).getDescription().trim());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}});
		
    	listView.setXListViewListener(new XListView.IXListViewListener() {	
			@Override
			public void onRefresh() {
				// Refresh refetches page one for currentTypeid and replaces the list and both
				// caches.
				MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaNews", refreshRP, new AsyncHttpResponseHandler() {
					
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						listView.stopRefresh();
						listView.stopLoadMore();		
						show("获取失败，请查看网络是否连接？");
					}
	
					@Override
					public void onSuccess(String response) {
						if(newsList != null){
							newsList.clear();
						}
						TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
						newsList = data.getArticleList();	
						// A null list only triggers a message; getCount treats null as zero rows.
						if(newsList == null){
							show(R.string.listview_null);
						}
						mAdapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new java.util.Date()));
						// After a refresh the paging starts again from page 1, and the footer text
						// is reset.
						currentPage = 1;
						listView.setLoadText("获取更多");
						dataMap.remove(currentTypeid);
						dataMap.put(currentTypeid, response);
						writeFile(TAG+currentTypeid, response);
					}
				});
			}
			
			@Override
			public void onLoadMore() {
				// With totalPage 3 and currentPage 1, pulls request p=2 and then p=3; the next
				// pull makes no request and changes the footer text.
				if(currentPage < totalPage){
					currentPage++;
					loadRP.put("p", currentPage+"");
					// Captures the list that is current when the request starts, for the identity
					// check in onSuccess.
					final List<Article> list = newsList;
					MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaNews", loadRP, new AsyncHttpResponseHandler() {
						
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							listView.stopRefresh();
							listView.stopLoadMore();		
							show("获取失败，请查看网络是否连接？");
						}
		
						@Override
						public void onSuccess(String response) {
							TypeList data = MyGson.getInstance().fromJson(response, TypeList.class);
							// Later pages are appended to the current list rather than replacing
							// it, unless a menu switch or refresh has replaced that list meanwhile.
							if(list != null && list == newsList){
								// Appended pages are not written to dataMap or to the file, so the
								// caches only ever hold page one.
								newsList.addAll(data.getArticleList());
							}
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}
					});
				}else{
					listView.stopRefresh();
					listView.stopLoadMore();		
					listView.setLoadText("精彩待续");
				}
			}
		});
	}
	
	/**
	 * typeid is the root pid: groups are cities whose pid equals it, and a group's children are
	 * cities whose pid equals that group's cityid. For example, with typeid 0, city A (cityid 5,
	 * pid 0) is a group and city B (pid 5) is a child of A.
	 */
	private void setExpandableListView(final int typeid) {
		news_type_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {	
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(Newsii_iiActivity.this, NewsiiiActivity.class);
				
				// The group and child lists are rebuilt by getSubMenu on every call, so positions
				// follow the current subList.
				int groupId = getSubMenu(typeid).get(groupPosition).getCityid();
				List<City> children = getSubMenu(groupId);
				int cityid = children.get(childPosition).getCityid();
				String name = children.get(childPosition).getName();
				intent.putExtra("cityid", cityid);
				intent.putExtra("name", name);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		news_type_list.setXExpandableListListener(new XExpandableListView.IXExpandableListListener() {
			
			@Override
			public void onRefresh() {
				MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaCityMenu", null, new AsyncHttpResponseHandler() {
				
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						news_type_list.stopRefresh();
						show("获取失败，网络不给力");
					}

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "AsyncHttp:"+response);
						news_type_list.stopRefresh();
						// subList is replaced before the adapter is rebuilt, so the new adapter
						// reads the fresh cities.
						subList = MyGson.getInstance().fromJson(response, new TypeToken<List<City>>() {}.getType());
						setExpandableListView(typeid);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("qiyeSubData", response);
						editor.commit();
					}
				});
			}
			
			@Override
			public void onLoadMore() {
			}
		});

		news_type_list.setAdapter(new BaseExpandableListAdapter() {
			
			@Override
			public int getGroupCount() {
				// getSubMenu always returns a new list, so only its size decides the count.
				if(getSubMenu(typeid) != null && getSubMenu(typeid).size() != 0){
					return getSubMenu(typeid).size();
				}
				return 0;
			}
			
			@Override
			public int getChildrenCount(int groupPosition) {
				int groupId = getSubMenu(typeid).get(groupPosition).getCityid();
				List<City> children = getSubMenu(groupId);
				if(children != null && children.size() != 0){
					return children.size();
				}
				return 0;
			}
			
			@Override
			public Object getGroup(int groupPosition) {
				if(getSubMenu(typeid).get(groupPosition) == null){
					return null;
				}
				return getSubMenu(typeid).get(groupPosition);
			}
			
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				int groupId = getSubMenu(typeid).get(groupPosition).getCityid();
				List<City> children = getSubMenu(groupId);
				if(children == null){
					return null;
				}
				return children.get(childPosition);
			}
			
			@Override
			public long getGroupId(int groupPosition) {
				// Ids are positions; hasStableIds reports true for them.
				return groupPosition;
			}
			
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				 return childPosition;
			}
			
			@Override
			public boolean hasStableIds() {
				return true;
			}
			
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// Reuses the recycled view when it carries a holder and inflates a new row
				// otherwise.
				View groupview = convertView;
				ViewHolderii vh;
				if(groupview != null && groupview.getTag() !=null){
					vh = (ViewHolderii) groupview.getTag();
				} else {
					groupview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qiye_menu_item, null);
					vh = new ViewHolderii();
					vh.tvTitle = (TextView) groupview.findViewById(R.id.protype_title);
					groupview.setTag(vh);
				}
				vh.tvTitle.setText(getSubMenu(typeid).get(groupPosition).getName());
				return groupview;
			}
			
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				View itemview = convertView;
				ViewHolderiii vh;
				if(itemview != null && itemview.getTag() !=null){
					vh = (ViewHolderiii) itemview.getTag();
				} else {
					itemview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qiye_menu_item_sub, null);
					vh = new ViewHolderiii();
					vh.tvTitle= (TextView) itemview.findViewById(R.id.protype_title);
					itemview.setTag(vh);
				}
				// Children are recomputed from the group's cityid, the same way as in
				// getChildrenCount.
				int groupId = getSubMenu(typeid).get(groupPosition).getCityid();
				List<City> children = getSubMenu(groupId);
				vh.tvTitle.setText(children.get(childPosition).getName());
				return itemview;
			}	
			
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		});
	}
	/**
	 * Linear filter over subList by parent id that returns a new list, empty when nothing matches;
	 * subList must already be loaded.
	 */
	private List<City> getSubMenu(int pid) {
		List<City> menu = new ArrayList<City>();
		for(City m : subList){
			if(m.getPid() == pid){
				menu.add(m);
			}
		}
		return menu;
	}
	
	/**
	 * type 0 counts and renders newsList rows; type 1 only counts subList, and getView fills rows
	 * for type 0 alone.
	 */
	class CustomAdapter extends BaseAdapter{
		private int type = -1;
		public CustomAdapter(int i) {
			type= i;
		}
		@Override
		public int getCount() {
			int count = 0;
			switch (type) {
			case 0:
				if(newsList != null && newsList.size() != 0){
					count = newsList.size();
				}
				break;
				
			case 1:
				if(subList != null && subList.size() != 0){
					count = subList.size();
				}
				break;

			default:
				break;
			}
			return count;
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
			ViewHolder vh;
			View view = convertView;
			switch (type) {
			case 0:
				if(view != null && view.getTag() !=null){
					vh = (ViewHolder) view.getTag();
				} else {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_itemii_ii, null);
					vh = new ViewHolder();
					vh.tvTitle = (TextView) view.findViewById(R.id.com_title);
					vh.tvTel = (TextView) view.findViewById(R.id.com_tel);
					vh.tvAddress = (TextView) view.findViewById(R.id.com_address);
					vh.ivImage = (ImageView) view.findViewById(R.id.com_image);
					view.setTag(vh);
				}
				vh.tvTitle.setText(newsList.get(position).getTitle());
				// The author goes into the tel view and copyfrom into the address view.
				vh.tvTel.setText(newsList.get(position).getAuthor());
				vh.tvAddress.setText(newsList.get(position).getCopyfrom());
				
				// The article's image name is appended to the server images path and handed to
				// MyXbitmap for this image view.
				MyXbitmap.getInstance(Newsii_iiActivity.this).display(vh.ivImage, "http://www.appserver.example/app0816menye/public/images/"
						+newsList.get(position).getImgurl());
				break;
			
			default:
				break;
			}
			return view;
		}
	}
	/**
	 * Lists every city by name in the news row layout, filling only the title; the title's click
	 * listener does nothing.
	 */
	class CustomiiAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			if (subList != null && subList.size() != 0) {
				return subList.size();
			}
			return 0;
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
			View view = convertView;
			ViewHolderii vh;
			if(view != null && view.getTag() !=null){
				vh = (ViewHolderii) view.getTag();
			} else {
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_itemii_ii, null);
				vh = new ViewHolderii();
				vh.tvTitle = (TextView) view.findViewById(R.id.com_title);
				view.setTag(vh);
			}
			vh.tvTitle.setText(subList.get(position).getName());
			vh.tvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}
	}
	/**
	 * Caches a row's child views in its tag so rebinding skips findViewById.
	 */
	static class ViewHolder{
		TextView tvTitle;
		TextView tvTel;
		TextView tvAddress;
		ImageView ivImage;
	}
	static class ViewHolderii{
		TextView tvTitle;
	}
	static class ViewHolderiii{
		TextView tvTitle;
	}
}
