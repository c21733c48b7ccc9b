/*
 * Finds the device position with the Baidu location client and turns it into a street address for
 * the header label. It then starts LocationList with a search keyword plus that position's
 * latitude and longitude. The keyword comes from one of three entry points: the typed search box,
 * one of sixteen category tiles, or a hard shake that picks one at random from a string array. All
 * three read mCurrentLocation, which the first location fix sets, and each one refuses to start a
 * search while it is still null. onCreate must run initView before init, because the location and
 * geocode callbacks write to the label and progress dialog that initView creates.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rs.bsx.receiver.SDKReceiver;
import com.aldedex.zsbeng.hong.menye0816.R;

public class LocationActivity extends BaseActivity
{
	/**
	 * Sixteen category tiles; each gets its own textClick listener, which maps the tapped view's
	 * id to a keyword string resource.
	 */
	private LinearLayout textView1, textView2, textView3, textView4, textView5,
			textView6, textView7, textView8, textView9, textView10, textView11,
			textView12, textView13, textView14, textView15, textView16;
	LocationClient mLocClient;
	private EditText keywords;
	private ImageButton search;
	/**
	 * Lets only the first non-null fix set mCurrentLocation; later fixes, which arrive every scan
	 * span, leave it unchanged.
	 */
	boolean isFirstLoc = true;
	private SensorManager sensorManager = null;
	private Vibrator vibrator;
	private TextView loc_current;
	GeoCoder mGeo;
	/**
	 * Stays null until the first location callback. Until then, the search button, the category
	 * taps and the shake handler only ask the user to wait.
	 */
	LatLng mCurrentLocation;
	/**
	 * Holds the shake keyword array, reloaded from resources on each shake that passes the
	 * threshold.
	 */
	private String[] strs;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private SDKReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Initializes the map SDK with the application context before the layout and the location
		// and geocode objects are created.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.location_nearby);

		// The filter admits just these two action strings to SDKReceiver, which is given this
		// activity as its constructor argument.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver(this);
		registerReceiver(mReceiver, iFilter);

		initRight();
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		initView();
		init();
		// yao only fetches the sensor and vibrator services; the accelerometer listener itself is
		// attached in onResume, which runs after onCreate returns.
		yao();
	}

	private void initView()
	{
		// The dialog stays up until the first reverse-geocode answer dismisses it, whether that
		// answer succeeds or fails.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("初始化定位……");
		progressDialog.show();
		keywords = (EditText) findViewById(R.id.loc_search_text);
		search = (ImageButton) findViewById(R.id.loc_search_btn);
		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String str = keywords.getText().toString().trim();
				// A keyword needs at least two characters after trimming; a single character such
				// as "a" falls through to the prompt in the else branch.
				if (str.length() > 1)
				{
					if (mCurrentLocation == null)
					{
						show("正在定位，请稍后");
						return;
					}
					// LocationList reads the keyword from "keytext" and the position from the
					// doubles "a" (latitude) and "b" (longitude); the category tiles and the shake
					// handler send the same three extras.
					Intent intent = new Intent(getApplicationContext(),
							LocationList.class);
					intent.putExtra("keytext", str);
					intent.putExtra("a", mCurrentLocation.latitude);
					intent.putExtra("b", mCurrentLocation.longitude);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				else
				{
					show("请输入搜索词");
				}
			}
		});
		loc_current = (TextView) findViewById(R.id.loc_current);
		textView1 = (LinearLayout) findViewById(R.id.textView1);
		textView1.setOnClickListener(new textClick());
		textView2 = (LinearLayout) findViewById(R.id.textView2);
		textView2.setOnClickListener(new textClick());
		textView3 = (LinearLayout) findViewById(R.id.textView3);
		textView3.setOnClickListener(new textClick());
		textView4 = (LinearLayout) findViewById(R.id.textView4);
		textView4.setOnClickListener(new textClick());
		textView5 = (LinearLayout) findViewById(R.id.textView5);
		textView5.setOnClickListener(new textClick());
		textView6 = (LinearLayout) findViewById(R.id.textView6);
		textView6.setOnClickListener(new textClick());
		textView7 = (LinearLayout) findViewById(R.id.textView7);
		textView7.setOnClickListener(new textClick());
		textView8 = (LinearLayout) findViewById(R.id.textView8);
		textView8.setOnClickListener(new textClick());
		textView9 = (LinearLayout) findViewById(R.id.textView9);
		textView9.setOnClickListener(new textClick());
		textView10 = (LinearLayout) findViewById(R.id.textView10);
		textView10.setOnClickListener(new textClick());
		textView11 = (LinearLayout) findViewById(R.id.textView11);
		textView11.setOnClickListener(new textClick());
		textView12 = (LinearLayout) findViewById(R.id.textView12);
		textView12.setOnClickListener(new textClick());
		textView13 = (LinearLayout) findViewById(R.id.textView13);
		textView13.setOnClickListener(new textClick());
		textView14 = (LinearLayout) findViewById(R.id.textView14);
		textView14.setOnClickListener(new textClick());
		textView15 = (LinearLayout) findViewById(R.id.textView15);
		textView15.setOnClickListener(new textClick());
		textView16 = (LinearLayout) findViewById(R.id.textView16);
		textView16.setOnClickListener(new textClick());
	}

	/**
	 * 定位和反Geo查询初始化
	 */
	@Override
	protected void init()
	{
		// 定位初始化
		mLocClient = new LocationClient(this);
		// Every fix, first or later, triggers a reverse geocode, but the query always uses the
		// position stored by the first fix, so the label keeps describing that point.
		mLocClient.registerLocationListener(new BDLocationListener()
		{
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				if (location != null)
				{
					if (isFirstLoc)
					{
						isFirstLoc = false;
						mCurrentLocation = new LatLng(location.getLatitude(),
								location.getLongitude());
					}
					mGeo.reverseGeoCode(new ReverseGeoCodeOption()
							.location(mCurrentLocation));
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation)
			{
			}
		});
		// 定位配置
		LocationClientOption option = new LocationClientOption();
		// Enables GPS, asks for bd09ll latitude/longitude coordinates and requests a fix every
		// 5000 ms, so the listener above fires repeatedly while the client runs.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		// 开始定位
		mLocClient.start();
		// 地址解析对象
		mGeo = GeoCoder.newInstance();
		// Both branches dismiss the dialog; a failed lookup leaves the label's text as it was.
		mGeo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result)
			{

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR)
				{
					loc_current.setText(result.getAddress());
					progressDialog.dismiss();
				}
				else
				{
					show("抱歉，未能找到结果");
					progressDialog.dismiss();
				}
			}
		});
	}

	private void yao()
	{
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); // 获取sensor服务
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registering here and unregistering in onPause keeps shake detection active only while
		// this screen is in the foreground.
		if (sensorManager != null)// 注册监听器
		{
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (sensorManager != null)// 取消监听器
		{
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stops location updates and releases the receiver and the sensor listener before the
		// activity goes away.
		mLocClient.stop();
		unregisterReceiver(mReceiver);
		sensorManager.unregisterListener(sensorEventListener);
		super.onDestroy();
	}

	private SensorEventListener sensorEventListener = new SensorEventListener()
	{

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Adds up the absolute acceleration on the three axes. At rest the sum is near
			// gravity, about 9.8 m/s², so 38 takes a hard shake; for example x=20, y=15, z=5 gives
			// 40 and fires.
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];
			System.err.println(Math.abs(x) + Math.abs(y)
					+ Math.abs(z));
			if (Math.abs(x) + Math.abs(y) + Math.abs(z) > 38)
			{
				if (mCurrentLocation == null)
				{
					show("正在定位，请稍后");
					return;
				}
				vibrator.vibrate(200);
				strs = getResources().getStringArray(R.array.yao_data);
				// Math.random() lies in [0,1), so index runs from 0 to strs.length - 1; with 8
				// entries, 0.99 gives 7.
				int index = (int) (Math.random() * strs.length);
				Intent intent = new Intent(getApplicationContext(),
						LocationList.class);
				intent.putExtra("keytext", strs[index]);
				intent.putExtra("a", mCurrentLocation.latitude);
				intent.putExtra("b", mCurrentLocation.longitude);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				show("摇到" + strs[index]);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	/**
	 * One listener class serves all sixteen tiles; the tapped view's id picks the keyword
	 * resource.
	 */
	private class textClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (mCurrentLocation == null)
			{
				show("正在定位，请稍后");
				return;
			}
			Intent intent = new Intent(getApplicationContext(),
					LocationList.class);
			switch (v.getId())
			{
			case R.id.textView1:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text1));
				break;
			case R.id.textView2:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text2));
				break;
			case R.id.textView3:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text3));
				break;
			case R.id.textView4:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text4));
				break;
			case R.id.textView5:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text5));
				break;
			case R.id.textView6:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text6));
				break;
			case R.id.textView7:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text7));
				break;
			case R.id.textView8:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text8));
				break;
			case R.id.textView9:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text9));
				break;
			case R.id.textView10:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text10));
				break;
			case R.id.textView11:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text11));
				break;
			case R.id.textView12:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text12));
				break;
			case R.id.textView13:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text13));
				break;
			case R.id.textView14:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text14));
				break;
			case R.id.textView15:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text15));
				break;
			case R.id.textView16:
				intent.putExtra("keytext",
						getApplicationContext().getString(R.string.loc_text16));
				break;
			}
			intent.putExtra("a", mCurrentLocation.latitude);
			intent.putExtra("b", mCurrentLocation.longitude);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
