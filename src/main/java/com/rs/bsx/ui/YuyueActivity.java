/*
 * Runs a quick booking screen: the user picks a service time, an address, a duration-and-price
 * item and a payment type in pop-up dialogs, then submits an order. init loads the product items
 * for the duration wheel once, either from a cached file that MyUtil.isFileFresh accepts or from
 * the server, and keeps them in proList for setLongData. Each dialog's confirm button writes its
 * choice into a summary TextView and sets one of four has* flags. Submit goes ahead only when all
 * four flags are set and isMember() returns true. Online payment runs PayManager first and submits
 * when it reports back, while cash submits at once; doSubmit sends the summary texts as the order
 * form.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.alipay.Result;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.entity.Login;
import com.rs.bsx.entity.Member;
import com.rs.bsx.entity.ProTypeList;
import com.rs.bsx.entity.Product;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.manager.PayManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

/**
 * The has* flags and the str_*, longStr and typeStr fields hold the current choices, shared
 * between the dialogs, their wheel listeners and the submit handler.
 */
public class YuyueActivity extends BaseActivity implements OnClickListener{
	private static final String TAG = YuyueActivity.class.getName();

	//选择时间
	private boolean hasTime = false;
	/**
	 * Wheels of the current time dialog; reassigned each time the dialog opens so WheelChanged can
	 * tell them apart by reference.
	 */
	private	WheelView wh,wd,wm;
	private String[] dData;
	/**
	 * Thirteen hours, 08 to 20, paired with the two minute choices give 26 slots a day, the latest
	 * being 20:30.
	 */
	private String[] hData = new String[]{"08","09","10","11","12","13","14","15","16","17","18","19","20"};
	private String[] mData = new String[]{"00","30"};
	/**
	 * Current wheel picks; get_dData resets them to index 0 to match the wheels' starting
	 * position, because the change listener fires only when a wheel moves.
	 */
	private String str_d,str_h,str_m;

	//填写地址
	private boolean hasAddress = false;

	//选择时长
	private boolean hasLong = false;
	private WheelView wLong;
	/**
	 * Entries shaped as title/price元, built by setLongData from proList; longStr is the chosen
	 * one, or null while no list has loaded.
	 */
	private String[] longData;
	private String longStr;

	//选择类型
	private boolean hasType = false;
	private WheelView wType;
	/**
	 * Index 0 is cash on delivery and index 1 is online payment; submit tells them apart by the 在线
	 * prefix of typeStr.
	 */
	private String[] tData = new String[]{
			"阿姨到付",
			"在线支付"
	};
	private String typeStr;
	private TextView yue_num,yue_time,yue_address,yue_time_length,yue_pay_type,yue_remark;
	private TextView yue_tel;
	//确定提交
	private Button yue_submit;

	/**
	 * Created anew on each online submit; the payment listener reads its trade number to submit
	 * the order.
	 */
	private PayManager mPayManager;

	/**
	 * Staff count and ids come from the launching Intent; the ids go to the server unchanged as
	 * productids.
	 */
	private int selectedNum;
	private String selectedIds;
	/**
	 * Split from the chosen longStr; the price keeps its 元 suffix until the payment step strips
	 * it.
	 */
	private String selectedTitle,selectedPrice;
	
	/**
	 * Products of one type, filled by longDataByAsync from cache or network; null until then.
	 */
	private List<Product> proList;

	/**
	 * Last submit response, parsed from JSON.
	 */
	private JsonTip tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: init needs the content view inflated before its findViewById calls.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_yue_main);
		initHeader();
		init();
		initBottomMenu();
	}
	/**
	 * Sets up the shared title bar: hides two title slots, shows the page title, and adds a
	 * right-hand link that calls show with its own text.
	 */
	private void initHeader(){
		TextView titleView = (TextView) findViewById(R.id.body_titleii);
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		titleView.setText("快速预约");
		TextView next = (TextView) findViewById(R.id.body_titleiv);
		next.setVisibility(View.VISIBLE);
		next.setText("服务介绍");
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show("服务介绍");
			}
		});
	}
	@Override
	protected void init() {
		//获取数据
		selectedNum = getIntent().getIntExtra("num", 0);
		selectedIds = getIntent().getStringExtra("ids");
		yue_num = (TextView) findViewById(R.id.yue_num);
		// A count of 0, the default when the extra is missing, leaves the label untouched.
		if (selectedNum != 0){
			yue_num.setText("已选"+selectedNum+"个阿姨");
			yue_num.setVisibility(View.VISIBLE);
		}
		
		yue_time = (TextView) findViewById(R.id.yue_time);
		yue_address = (TextView) findViewById(R.id.yue_address);
		yue_time_length = (TextView) findViewById(R.id.yue_time_length);
		yue_pay_type = (TextView) findViewById(R.id.yue_pay_type);
		yue_submit = (Button) findViewById(R.id.yue_submit);
		yue_remark = (TextView) findViewById(R.id.yue_remark);
		yue_tel = (TextView) findViewById(R.id.yue_tel);
		
		yue_time.setOnClickListener(this);
		yue_address.setOnClickListener(this);
		yue_time_length.setOnClickListener(this);
		yue_pay_type.setOnClickListener(this);
		yue_submit.setOnClickListener(this);
		yue_tel.setOnClickListener(this);
		
		//对话框
		progressDialog = new ProgressDialog(this);
		// The progress dialog shown here is dismissed by every branch of longDataByAsync; the type
		// id 61 also names the cache file.
		progressDialog.setMessage("加载中");
		progressDialog.show();
		longDataByAsync(61);
	}
	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-if; since v is one view, at most one branch
		// runs.
		if (v == yue_time){
			initTimeDialog();
		}
		if (v == yue_address){
			initAddressDialog();
		}
		if (v == yue_time_length){
			initLongDialog();
		}
		if (v == yue_pay_type){
			initTypeDialog();
		}
		if (v == yue_submit){//提交
			// Submit is silently ignored until each of the four dialogs has been confirmed at
			// least once.
			if (hasTime && hasAddress && hasLong && hasType){//成功
				if (!isMember()){
					show("请先登录");
					// Opens the login screen with request code 100 and stops, so the user must
					// press submit again afterwards.
					startActivityForResult(new Intent(getApplicationContext(),SMSLogActivity.class), 100);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					return;
				}
				mPayManager = new PayManager(this);
				//提交订单(1:成功,0:失败)
				//支付宝
				if (typeStr.startsWith("在线")){
					mPayManager.setSubject(selectedTitle.trim());
					mPayManager.setBody(selectedTitle.trim());
					// Example: longStr A/50元 gives selectedPrice 50元, which is sent as total fee
					// 50.
					mPayManager.setTotal_fee(selectedPrice.replace("元", "").trim());
					mPayManager.doPay();
					mPayManager.setPayManagerListener(new PayManager.PayManagerListener() {
						
						@Override
						public void payResult(Result result) {
							// An empty result string counts as success; any other text is shown to
							// the user as the failure reason.
							if (MyUtil.isEmpty(result.getResult())){//成功
								//支付完成提交订单
								doSubmit(mPayManager.getTradeNo());
							}else{//失败
								show(result.getResult());
							}
						}
					});
				}else{//现金
					//提交订单
					doSubmit(MyUtil.getOutTradeNo());
				}
			}
		}
		//电话
		if (v == yue_tel){
			// The service number comes from ConfigInfoManager's shared config; it is final so the
			// button listener can use it.
			final String tel = ConfigInfoManager.getInstance(this).getConfig().getTel();
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您是否要拨打客服电话？ "+tel)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 确定
					Intent intentTel = new Intent();
					// ACTION_CALL dials straight away instead of opening the dialer, which on
					// Android needs the CALL_PHONE permission.
					intentTel.setAction(Intent.ACTION_CALL);
					intentTel.setData(Uri.parse("tel:"+tel));
					startActivity(intentTel);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//取消
				}
			})
			.create();
			alertDialog.show();
		}
	}

	/**
	 * 执行提交
	 */
	private void doSubmit(final String tradeno) {
		//弹出提交框
		myDialog = new AlertDialog.Builder(this)
						.setMessage("提交订单中……")
						.create();
		// Made non-cancelable so the wait message stays up while the request is in flight; it is
		// dismissed on success or by either button of the failure prompt.
		myDialog.show();
		myDialog.setCancelable(false);
		//异步提交
		RequestParams params = new RequestParams();
		params.put("tradeno", tradeno);
		// The form carries the visible texts of the summary fields, so each value is exactly what
		// a confirm button wrote, e.g. receivetime as the date, a space, then hour:minute.
		params.put("paytype", yue_pay_type.getText().toString());
		params.put("receivetime", yue_time.getText().toString());
		// getMember returns the member name, or 未登录 when no logged-in member is stored.
		params.put("nickname", getMember());
		params.put("saddress", yue_address.getText().toString());
		// title carries the whole title/price string from the duration choice.
		params.put("title", yue_time_length.getText().toString());
		params.put("productids", selectedIds);
		params.put("price", selectedPrice.trim());
		params.put("remark",yue_remark.getText().toString());
		//异步提交
		MyAsyncHttp.post("http://api.example/index.php?s=/java/javaPost", params, new AsyncHttpResponseHandler() {
			//失败
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,
					Throwable error) {
				Log.i(TAG, "onFailure"+statusCode);
				// The user may retry after a failure; a retry reuses the same tradeno, so a paid
				// online order keeps its payment reference.
				final AlertDialog alertDialog = new AlertDialog.Builder(YuyueActivity.this)
				.setTitle("提示")
				.setMessage("网络不给力，重试？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 确定
						myDialog.dismiss();
						// The old wait dialog is dismissed first because doSubmit builds a new one
						// and stores it in myDialog.
						doSubmit(tradeno);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//取消
						myDialog.dismiss();
					}
				})
				.create();
				alertDialog.show();
			}
			//成功
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				myDialog.dismiss();
				final String str = new String(response);
				tip = MyGson.getInstance().fromJson(str, JsonTip.class);
				// Both status branches show the server message; status 1 marks success.
				if (tip.getStatus() == 1){//成功
					show(tip.getMessage());
				}else{//失败
					show(tip.getMessage());
				}
			}
		});
	}
	
	private void initBottomMenu() {
		// Calls setImage on the fragment found by id frag_bottom, passing the imageview_tab3 id
		// and 2; the cast assumes that fragment is a BottomFragment.
		BottomFragment bf = (BottomFragment) getFragmentManager().findFragmentById(R.id.frag_bottom);
		bf.setImage(R.id.imageview_tab3, 2);
	}
	
	private void initTimeDialog() {
		// The dialog is shown before setContentView, its views are looked up inside it, and its
		// window is then centered and widened to get_widthPixels(); all four dialogs follow this
		// pattern.
		final Dialog dialog = new Dialog(YuyueActivity.this,R.style.my_dialog);
		dialog.show();
		dialog.setContentView(R.layout.yu_yue_time);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_selected).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//确定
				yue_time.setText(str_d+" "+str_h+":"+str_m);
				hasTime = true;
				dialog.dismiss();
			}
		});
		// Must run before the adapters are set, since it builds dData and resets str_d, str_h and
		// str_m to index 0.
		get_dData();
		wd = (WheelView) dialog.findViewById(R.id.dialog_d);
		wh = (WheelView) dialog.findViewById(R.id.dialog_h);
		wm = (WheelView) dialog.findViewById(R.id.dialog_m);
		wd.setViewAdapter(new ArrayWheelAdapter<String>(this, dData));
		wh.setViewAdapter(new ArrayWheelAdapter<String>(this, hData));
		wm.setViewAdapter(new ArrayWheelAdapter<String>(this, mData));
		wd.setVisibleItems(3);
		wh.setVisibleItems(3);
		wm.setVisibleItems(3);
		// One listener class serves all three wheels; it tells them apart by comparing against the
		// fields assigned just above.
		wd.addChangingListener(new WheelChanged());
		wh.addChangingListener(new WheelChanged());
		wm.addChangingListener(new WheelChanged());
		
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = get_widthPixels(); // 宽度
		dialogWindow.setAttributes(lp);
	}
	/**
	 * 获取多天时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void get_dData(){
        // Builds five labels, today and the four following days, formatted MM-dd; Calendar.add
        // rolls over month and year ends, so the labels stay consecutive.
        Date date=new Date();
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);
        SimpleDateFormat sdf =new SimpleDateFormat("MM-dd");
        String dateStringi = sdf.format(date);
        
        rightNow.add(Calendar.DAY_OF_MONTH,1);
        date = rightNow.getTime();
        String dateStringii = sdf.format(date);
        
        rightNow.add(Calendar.DAY_OF_MONTH,1);
        date = rightNow.getTime();
        String dateStringiii = sdf.format(date);
        
        rightNow.add(Calendar.DAY_OF_MONTH,1);
        date = rightNow.getTime();
        String dateStringiv = sdf.format(date);
        
        rightNow.add(Calendar.DAY_OF_MONTH,1);
        date = rightNow.getTime();
        String dateStringv = sdf.format(date);
        
        dData = new String[]{
        		dateStringi,dateStringii,
        		dateStringiii,dateStringiv,
        		dateStringv
        };

        str_d = dData[0];
        str_h = hData[0];
        str_m = mData[0];
	}
	private void initAddressDialog() {
		final Dialog dialog = new Dialog(YuyueActivity.this,R.style.my_dialog);
		dialog.show();
		dialog.setContentView(R.layout.yu_yue_address);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_selected).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//确定
				EditText _address = (EditText) dialog.findViewById(R.id.dialog_address);
				// Any text, including an empty field, is accepted and marks the address as set.
				yue_address.setText(_address.getText().toString());
				hasAddress = true;
				dialog.dismiss();
			}
		});
		
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = get_widthPixels(); // 宽度
		dialogWindow.setAttributes(lp);
	}
	private void initLongDialog() {
		final Dialog dialog = new Dialog(YuyueActivity.this,R.style.my_dialog);
		dialog.show();
		dialog.setContentView(R.layout.yu_yue_long);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_selected).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//确定
				if (longStr == null){//时长未加载
					// longStr is null only when setLongData found no product list, so the choice
					// is refused and hasLong stays false.
					show("该项没有数据！");
					dialog.dismiss();
					return;
				}
				yue_time_length.setText(longStr);
				hasLong = true;
				dialog.dismiss();
				
				// Splits title/price元 into its two parts; e.g. A/50元 gives title A and price 50元.
				String[] selected = longStr.split("/");
				selectedTitle = selected[0];
				selectedPrice = selected[1];
				Log.i(TAG, selectedTitle+":"+selectedPrice);
			}
		});
		wLong = (WheelView) dialog.findViewById(R.id.dialog_l);
		// wLong must be assigned first; this fills the wheel from the proList loaded during init.
		setLongData();
		
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = get_widthPixels(); // 宽度
		dialogWindow.setAttributes(lp);
	}
	
	private void longDataByAsync(final int protypeid){
		//是否过期
		//获取文件
		File file = getFileStreamPath(protypeid+"");
		// The cache file lives in the app's private files under the type id as its name;
		// MyUtil.isFileFresh, called with 4f, decides whether it can be used.
		boolean isFresh = MyUtil.isFileFresh(file,4f);
		//读取缓存文件
		if (isFresh){
			progressDialog.dismiss();
			// Cached JSON is parsed the same way as a network response, so both paths leave
			// proList set.
			String str = readFile(protypeid+"");
			Log.i(TAG, str);
			ProTypeList prolist = MyGson.getInstance().fromJson(str, ProTypeList.class);
			proList = prolist.getProductList();
		}else{
			//异步
			RequestParams rp = new RequestParams();
			rp.put("protypeid", protypeid+"");
			// This handler overrides the String-based callbacks of the async HTTP handler, unlike
			// the byte-array callbacks used in doSubmit.
			MyAsyncHttp.get("http://api.example/index.php?s=/java/javaPro", rp, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					progressDialog.dismiss();
					show("网络不给力");
				}
				
				@Override
				public void onSuccess(String response) {
					//在线数据
					Log.i(TAG, response);
					progressDialog.dismiss();
					ProTypeList prolist = MyGson.getInstance().fromJson(response, ProTypeList.class);
					proList = prolist.getProductList();
					//保存文件
					writeFile(protypeid+"", response);
				}
			});
		}
	}
	private void setLongData(){
		try {
			//内容
			longData = new String[proList.size()];
			for(int i = 0 ; i<proList.size() ; i++){
				longData[i] = proList.get(i).getTitle()+"/"+proList.get(i).getPrice()+"元";
			}
			//填充
			wLong.setViewAdapter(new ArrayWheelAdapter<String>(this, longData));
			wLong.setVisibleItems(3);
			wLong.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					longStr = longData[newValue];
				}
			});
			// Preselects the first entry, since the wheel starts at index 0 and its listener fires
			// only when it moves.
			longStr = proList.get(0).getTitle()+"/"+proList.get(0).getPrice()+"元";
		} catch (NullPointerException e) {
			Log.i(TAG, e.getStackTrace().toString());
		}
	}
	private void initTypeDialog() {
		final Dialog dialog = new Dialog(YuyueActivity.this,R.style.my_dialog);
		dialog.show();
		dialog.setContentView(R.layout.yu_yue_type);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//取消
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_selected).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//确定
				yue_pay_type.setText(typeStr);
				hasType = true;
				dialog.dismiss();
			}
		});
		wType = (WheelView) dialog.findViewById(R.id.dialog_w);
		wType.setViewAdapter(new ArrayWheelAdapter<String>(YuyueActivity.this, tData));
		wType.setVisibleItems(3);
		wType.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				typeStr = tData[newValue];
			}
		});
		// Reset to index 0 on every open because the new wheel starts there; confirming without
		// moving picks cash on delivery.
		typeStr = tData[0];
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = get_widthPixels(); // 宽度
		dialogWindow.setAttributes(lp);
	}
	/**
	 * Shared by the three time wheels; logs the combined pick after each change.
	 */
	class WheelChanged implements OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == wd){//日期
				str_d = dData[newValue];
			}
			if (wheel == wh){//小时
				str_h = hData[newValue];
			}
			if (wheel == wm){//分钟
				str_m = mData[newValue];
			}
			Log.i(TAG,str_d+" "+str_h+":"+str_m);
		}
	}
	/**
	 * 获取当前会员用户名
	 * @return 未登录或用户名
	 */
	private String getMember(){
		// Stored login data is JSON under memberData in the mydatabase preferences; status 1 means
		// a logged-in member.
		SharedPreferences sp = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String member = sp.getString("memberData", null);
		if (member != null){//有值
			Login loginData = MyGson.getInstance().fromJson(member,Login.class);
			//判断登录状态
			if (loginData.getStatus() == 1){//已登录
				Member memberData = loginData.getMember();
				return memberData.getMname();
			}
		}
		return "未登录";
	}
	/**
	 * 退出程序
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {// 监控/拦截/屏蔽返回键
			// exitTime starts at 0, so the first press always shows the prompt; a second press
			// within 2000 ms exits through ExitApplication.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().AppExit(this);
			}
			// Returning true consumes the back key, so a single press never closes the screen.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
