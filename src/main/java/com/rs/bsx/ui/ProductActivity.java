/*
 * Shows a two-column picture wall that loads pages of pictures with xUtils HTTP and places each
 * picture into a column. asyncData fetches one page; a successful page advances currentPage and
 * hands its list to initData, and page 1 also clears both columns first. initData inflates one
 * item per picture and starts loading its image. When a bitmap arrives, the image is scaled to the
 * column width with its aspect ratio kept, and a tap on it opens the detail screen.
 * Swipe-to-refresh restarts at page 1, the load-more text asks for currentPage while it is within
 * pageSize, and two back presses within two seconds exit the app.
 */
package com.rs.bsx.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.entity.PicTypeList;
import com.rs.bsx.entity.Picture;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class ProductActivity extends BaseActivity{

	private static final String TITLE = "案例";
	private static final String TAG = "ProductActivity";

	// 两列瀑布流
	private LinearLayout first_column, second_column;
	/**
	 * Filled by ViewUtils.inject in onCreate, which must run before init uses it.
	 */
	@ViewInject(R.id.refresh)
	private SwipeRefreshLayout mRefresh;
	private int firstColumnHeight;
	private int secondColumnHeight;
	private int columnWidth;
	private TextView loadMore;

	private Context mContext = this;

	private List<Picture> pictureList; // 图片集
	/**
	 * The next page to request: it starts at 1 and rises only after a page with a non-null picture
	 * list.
	 */
	private int currentPage = 1;    //当前页
	private int total;     //总数量
	/**
	 * Taken from the response's getPageSize; with 3 pages, currentPage reaches 4 after page 3 and
	 * load-more then shows the end text.
	 */
	private int pageSize;
	
	// Back button click time
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);

		ViewUtils.inject(this);

		initHeader();
		init();
		initBottomMenu();
	}

	// 标头初始化
	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);

		((TextView) findViewById(R.id.body_titleii)).setText(TITLE);

	}
	// The bottom menu
	private void initBottomMenu() {
		BottomFragment bottomMenu = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bottomMenu.setImage(R.id.imageview_tab4, 3);
	}
	// body初始化
	@Override
	protected void init() {
		first_column = (LinearLayout) findViewById(R.id.first_column);
		second_column = (LinearLayout) findViewById(R.id.second_column);
		// SwipeRefreshLayout
		mRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefresh.setRefreshing(true);
				// The counter is reset so that this request clears both columns when it succeeds.
				currentPage = 1;
				asyncData(currentPage);
			}
		});

		loadMore = (TextView)findViewById(R.id.pro_load);
		loadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap asks again for currentPage, which still holds the same number after a
				// failed or empty page.
				if (currentPage<=pageSize) {
					asyncData(currentPage);
				}else{
					loadMore.setText("精彩待续");
				}
			}
		});
		
		asyncData(currentPage);
	}
	
	// 加载数据
	private void asyncData(final int p) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("p", p + "");
		// The spinner is turned on for every request and turned off in both callbacks.
		mRefresh.setRefreshing(true);
		MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
				"http://www.demo-server.example/app0816menye/index.php?s=/java/javaPicture", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						mRefresh.setRefreshing(false);
						
						// Both columns are emptied only when page 1 loads, so a load-more
						// adds to the pictures shown.
						if (p == 1) {
							first_column.removeAllViews();
							second_column.removeAllViews();
						}

						PicTypeList data = MyGson.getInstance().fromJson(
								responseInfo.result, PicTypeList.class);
						total = data.getCount();
						pageSize = data.getPageSize();
						// An empty page leaves currentPage unchanged, so the next tap requests the
						// same page again.
						if (data.getPictureList() == (null)) {
							show("该项没有数据！");
						} else {
							pictureList = data.getPictureList();
							currentPage++;
							initData();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mRefresh.setRefreshing(false);
						show("获取失败，网络不给力");
					}

				});
	}
	
	// 加载图片
	private void initData() {
		// The laid-out width of the first column; the bitmap callbacks use it to scale every
		// image.
		columnWidth = first_column.getWidth();

		for (final Picture p : pictureList) {
			ViewHolder vh = null;
			// A new View never carries a tag, so each picture gets a freshly inflated item.
			View convertView = new View(this);
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.product_item, null);// 子布局view

				vh = new ViewHolder();

				vh.tvtitle = (TextView) convertView.findViewById(R.id.pro_title);
				vh.ivImage = (ImageView)convertView.findViewById(R.id.pro_pic);

				// At placement the height is still 1, because the callback sets the real height
				// later; the running totals therefore grow by one per item, so items alternate
				// between the columns, starting with the first.
				vh.height = 1;
			
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tvtitle.setText(p.getTitle());

			// A final copy is needed so the asynchronous callback can resize this item's own
			// image.
			final ViewHolder holder = vh;

			MyXbitmap.getInstance(this).display(
					vh.ivImage,
					"http://www.demo-server.example/app0816menye/" + p.getCover(),
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri,
								final Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							// A 600x400 bitmap in a 300-pixel column gives a ratio of 2.0 and a
							// height of 200.
							double ratio = bitmap.getWidth()
									/ (columnWidth * 1.0);
							holder.height = (int) (bitmap.getHeight() / ratio);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									columnWidth, holder.height);
							holder.ivImage.setLayoutParams(params);
							// 5 dp of top padding is converted to pixels for this screen's
							// density.
							holder.ivImage.setPadding(0, MyUtil.dip2px(mContext, 5F), 0, 0);
							holder.ivImage.setImageBitmap(bitmap);

							holder.ivImage
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(ProductActivity.this,ProductDetailActivity.class);
											intent.putExtra("id",p.getId());
											// The detail screen receives the picture's id, its
											// pics value and its title.
											intent.putExtra("pic",p.getPics());
											intent.putExtra("title",p.getTitle());
											startActivity(intent);
										}
									});
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
						}
					});
			LinearLayout whichColumn = findColumnToAdd(vh.ivImage, vh.height);
			whichColumn.addView(convertView);
		}
	}
	
	/**
	 * Adds imageHeight to the running total of whichever column is shorter and returns that
	 * column; a tie goes to the first column.
	 */
	private LinearLayout findColumnToAdd(ImageView imageView, int imageHeight) {

		if (firstColumnHeight <= secondColumnHeight) {
			firstColumnHeight = firstColumnHeight + imageHeight;
			return first_column;
		} else {
			secondColumnHeight += imageHeight;
			return second_column;
		}

	}
	
	// container
	static class ViewHolder {
		ImageView ivImage;
		TextView tvtitle;
		int height;
	}
	
	// Exit the application
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press more than 2000 ms after the last recorded one only shows the hint; a second
			// press inside that window calls AppExit.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				// Record the click time
				exitTime = System.currentTimeMillis();
			} else {
				// Exit the program
				ExitApplication.getInstance().AppExit(this);
			}

			// A back press is always consumed here, so the default back action never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
