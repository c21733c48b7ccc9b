/*
 * Shows the shopping cart held by ProCarManager as a list of ProductCar rows, each with quantity
 * and delete controls, plus a total count, a total price and an order button. init() fetches the
 * list from the manager, then initView() recomputes the totals and builds a new adapter. Every
 * quantity change, deletion and onRestart runs init() again, so the screen is redrawn from the
 * manager's current list rather than patched in place. The order button passes the displayed total
 * text to OrderActivity, and tapping a row opens ProductDetailInfoActivity for that product.
 */
package com.rs.bsx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 购车页面
 * 
 */
public class CarActivity extends BaseActivity {

	private static final String TAG = "CarActivity";
	private XListView car_list_view;
	private BaseAdapter mAdapter;
	/**
	 * Shared by every getView call; it holds only the holder of the row being bound at that
	 * moment.
	 */
	ViewHolder vh;
	private TextView car_num;
	private TextView car_price;
	private Button car_order;
	private ProCarManager mCarManager;
	/**
	 * Reference taken from ProCarManager in init(); the adapter, the totals and all click handlers
	 * index into it by position.
	 */
	private List<ProductCar> car_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car);
		initHeader();
		init();
	}

	/**
	 * 标题栏初始化
	 */
	private void initHeader() {
		// 隐藏右边标题
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		// 返回上一页
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.body_titleii)).setText("我的足迹");
	}
	
	/**
	 * 初始化底部菜单
	 */
	private void initBottomMenu() {
		// 底部菜单
		BottomFragment bf = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bf.setImage(R.id.imageview_tab3, 2);
	}
	
	@Override
	protected void init() {
		// Fetched again on every call so changes made through the manager appear on screen.
		mCarManager = ProCarManager.getInstance(this);
		car_list = mCarManager.getList();
		// Only the non-empty case switches panels: car_ll1 is hidden and car_ll2 is shown.
		if (car_list.size() != 0) {
			findViewById(R.id.car_ll1).setVisibility(View.GONE);
			findViewById(R.id.car_ll2).setVisibility(View.VISIBLE);
		}
		initView();
	}

	/**
	 * 视图初始化
	 */
	private void initView() {
		car_num = (TextView) findViewById(R.id.car_num);
		// The total quantity is the sum of getNum over all rows; for example, rows with 2 and 3
		// units show 5.
		int nums = 0;
		for (ProductCar pc : car_list) {
			nums+=pc.getNum();
		}
		car_num.setText("商品数量:" + nums);
		car_price = (TextView) findViewById(R.id.car_price);
		// The total price adds quantity times unit price for each row; for example, 2 × 12.5 plus
		// 1 × 3.333 gives 28.333.
		double prices = 0 ;
		for (ProductCar pc : car_list) {
			prices+=pc.getNum()*pc.getPrice();
		}
		// "##.##" keeps at most two decimals and drops trailing zeros, so 28.333 prints "28.33"
		// and 28.0 prints "28".
		NumberFormat format = new DecimalFormat("##.##");  
		car_price.setText(format.format(prices)+"元");
		car_order = (Button) findViewById(R.id.car_order);
		car_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (car_list==null || car_list.isEmpty()) {
					show("购物车为空，不可以结算");
				}else{
					Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
					// OrderActivity receives the formatted label text, including the 元 suffix, not
					// the raw double.
					intent.putExtra("prices", car_price.getText().toString());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		car_list_view = (XListView) findViewById(R.id.car_list);
		// 是否允许下拉加载
		car_list_view.setPullLoadEnable(false);
		// A new adapter is created on each init(), which is how changed quantities reach the rows.
		mAdapter = new CustomAdapter();
		car_list_view.setAdapter(mAdapter);
		car_list_view.setXListViewListener(new XListView.IXListViewListener() {
			
			// Pull-to-refresh reloads nothing; it only ends the refresh and load-more indicators.
			@Override
			public void onRefresh() {
				// 刷新
				car_list_view.stopRefresh();
				car_list_view.stopLoadMore();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		car_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position counts header rows, so the header count is subtracted to get the
				// car_list index; for example, position 1 with one header is row 0.
				int i = position - car_list_view.getHeaderViewsCount();
				Intent intent =new Intent(CarActivity.this, ProductDetailInfoActivity.class);
				intent.putExtra("id", car_list.get(i).getId());
				intent.putExtra("cover", car_list.get(i).getCover());
				intent.putExtra("tel", car_list.get(i).getTel());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.car_to).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ProTypeiActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads the cart and recomputes the totals.
		init();
	}
	
	/**
	 * 适配器
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while car_list is null.
			return car_list != null ? car_list.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			// A recycled view without a holder tag is treated like no view and inflated fresh.
			if (convertView == null || convertView.getTag() == null) {
				v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.car_item, null);
				vh = new ViewHolder();
				vh.ivImage = (ImageView) v.findViewById(R.id.pro_cover);
				vh.tvTitle = (TextView) v.findViewById(R.id.pro_title);
				vh.tvPrice = (TextView) v.findViewById(R.id.pro_price);
				vh.tvNum = (TextView) v.findViewById(R.id.pro_info_num);
				vh.subtract = (TextView) v.findViewById(R.id.pro_info_subtract);
				vh.add = (TextView) v.findViewById(R.id.pro_info_add);
				vh.del = (ImageView) v.findViewById(R.id.pro_del);
				v.setTag(vh);
			} else {
				v = convertView;
				vh = (CarActivity.ViewHolder) v.getTag();
			}
			if (car_list != null) {
				vh.tvTitle.setText(car_list.get(position).getTitle());
				vh.tvPrice.setText(car_list.get(position).getPrice()+"元 X ");
				vh.tvNum.setText(car_list.get(position).getNum()+"");
				// The cover is a relative path, appended to the server's app base address.
				MyXbitmap.getInstance(CarActivity.this).display(vh.ivImage, "http://www.shop-app.example/app/"+car_list.get(position).getCover());
				// Listeners are reassigned on every bind because a recycled view may now show
				// another position. Each listener captures the final position and, after changing
				// the manager's list, calls init() to rebuild the totals and the adapter.
				vh.subtract.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mCarManager.subtractNum(position);
						init();
					}
				});
				vh.add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mCarManager.addNum(position);
						init();
					}
				});
				vh.del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mCarManager.removePro(position);
						init();
					}
				});
			}
			return v;
		}

	}

	static class ViewHolder {
		ImageView ivImage;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvNum;
		TextView subtract;
		TextView add;
		ImageView del;
	}
}
