/*
 * Builds the settings screen: onCreate sets the layout, then initHeader sets up the title bar and
 * an optional ad banner, and init attaches one handler to each option row. Handlers either open
 * another activity, read locally stored configuration (the "mydatabase" preferences or
 * ConfigInfoManager) to share or dial, or fetch a hit count over HTTP behind a progress dialog.
 * The ad image stays hidden unless its bitmap finishes loading. The preferences and progress
 * dialog references are fields not declared in this class.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.entity.HitsModel;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.manager.UpdateManager;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXhttp;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * @ClassName: OptionActivity
 * @Description: 平台选项设置
 */
public class OptionActivity extends BaseActivity {
	private static final String TITLE = "设置";
	private static final String TAG = "OptionActivity";
	/**
	 * Initialised with the activity itself, so dialogs, BitmapUtils and the anonymous listeners
	 * all get an activity context rather than the application context.
	 */
	private Context mContext = this;
	private TextView option_clear, option_guest, option_nearby, option_update,
			option_share, option_hits, option_app, option_contact;
	private static final float EXPIRE=24;
	private ImageView option_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);
		initHeader();
		init();
	}

	private void initBottomMenu() {
		BottomFragment bottom = (BottomFragment) this.getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bottom.setImage(R.id.imageview_tab5, 4);
	}

	/**
	 * Looks up the option rows and gives each one its own click behaviour; any row missing from
	 * the layout would make findViewById return null and fail at setOnClickListener.
	 */
	@Override
	protected void init() {
		option_clear = (TextView) findViewById(R.id.option_clear);
		option_guest = (TextView) findViewById(R.id.option_guest);
		option_nearby = (TextView) findViewById(R.id.option_nearby);
		option_update = (TextView) findViewById(R.id.option_update);
		option_share = (TextView) findViewById(R.id.option_share);
		option_hits = (TextView) findViewById(R.id.option_hits);
		option_app = (TextView) findViewById(R.id.option_app);
		option_contact = (TextView) findViewById(R.id.option_contact);
		
		option_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				preferences.edit().clear();

				// commit writes synchronously and returns whether the cleared preferences were
				// saved; only on success is the message shown and the launcher activity started,
				// otherwise the tap has no visible effect.
				boolean isLogout = preferences.edit().clear().commit();
				if (isLogout) {
					show("缓存清除成功=-,即将重新启动程序");
					startActivity(new Intent(getApplicationContext(),LauncheriiActivity.class));
				}
			}
		});
		option_guest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						GuestActivity.class));
			}
		});
		option_nearby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						LocationActivity.class));
			}
		});
		option_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new UpdateManager is built per tap and bound to this activity so it can show
				// its own UI.
				UpdateManager um = new UpdateManager(OptionActivity.this);// 获取更新app信息
				um.checkUpdate_();
			}
		});
		option_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				// The stored configuration is JSON under "configData"; when it was never saved
				// this is null, appConfig stays null and the share is skipped.
				String response = preferences.getString("configData", null);
				AppConfig appConfig = null;
				if (response != null) {
					appConfig = MyGson.getInstance().fromJson(response,
							AppConfig.class);
				}
				// nothing to share without stored config
				if (appConfig == null) {
					return;
				}
				String title =getApplicationContext().getString(R.string.app_name);
				// Share text is the config's tip2 line, a newline, then a fixed download link; the
				// image and target URLs both append the config's code to the same image path.
				String text = appConfig.getTip2()+"\n"+"http://www.shop-server.example/apk/index.php?s=index/appDownload/id/241";
				String imageUrl = "http://www.shop-server.example/app0816menye/public/images/"+appConfig.getCode();
				String url = "http://www.shop-server.example/app0816menye/public/images/"+appConfig.getCode();
				showShare(title, text, imageUrl, url);//分享组件
			}
		});
		option_hits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh progress dialog is shown per tap and dismissed in both the success and
				// failure callbacks, so it never outlives the request.
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("获取中……");
				progressDialog.show();
				
				MyXhttp.getInstance()
						.send(HttpRequest.HttpMethod.GET,
								"http://www.shop-server.example/app0816menye/index.php?s=/xun/javaHits",
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										progressDialog.dismiss();
										// The body is parsed as HitsModel JSON and its hit count
										// is shown in a long toast.
										HitsModel hits = MyGson.getInstance().fromJson(responseInfo.result, HitsModel.class);
										showLong("本app用户点击率为："+hits.getHits()+"次");

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										progressDialog.dismiss();
										show(R.string.netfail);

									}
								});
			}
		});
		
		option_app.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				show("谢谢使用本app软件,您支持就我们最大的努力！");
			}
		});
		// Returning true consumes the long press, so Android does not also deliver the short click
		// and its toast.
		option_app.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				show("更新id为：241");
				return true;
			}
		});
		option_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone number is read when the row is tapped, so the dialog reflects the
				// current config, and is final so the positive-button listener can use it.
				final String tel=ConfigInfoManager.getInstance(OptionActivity.this).getConfig().getTel();//取得商家电话
				Dialog alertDialog = new AlertDialog.Builder(OptionActivity.this).
						 setTitle("提示").
						 setMessage("您是否要拨打商家电话？ " + tel).
						 setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intentTel=new Intent();
					            // ACTION_CALL places the call directly rather than opening the
					            // dialer, which Android only allows with the CALL_PHONE
					            // permission.
					            intentTel.setAction(Intent.ACTION_CALL);
					            intentTel.setData(Uri.parse("tel:"+tel));
					            startActivity(intentTel);
							}
						}).
						 setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							// AlertDialog buttons dismiss the dialog on their own, so the cancel
							// handler needs no body.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).
						 create();
				alertDialog.show();
				
			}
		});

	}

	/**
	 * Hides one title element, makes another act as a back button that finishes the activity, sets
	 * the title text, then prepares the ad banner.
	 */
	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText(TITLE);
		
		option_ad=(ImageView) findViewById(R.id.option_ad);
		// Hidden first so nothing shows when there are no ads or the image fails to load.
		option_ad.setVisibility(View.GONE);
		int adSize=ConfigInfoManager.getInstance(mContext).getConfig().getListAd().size();
		// no ads configured: keep the ad view hidden
		if (adSize == 0) {
			return;
		}
		// Math.random is in [0,1), so the index lies in 0..adSize-1; e.g. with 3 ads and 0.7 the
		// product 2.1 truncates to 2.
		int adIndex = (int)(Math.random() * adSize);
		System.out.println("ad random "+adIndex);
		String path=ConfigInfoManager.getInstance(mContext).getConfig().getListAd().get(adIndex).getImage();

		// Captured as final for the click listener below.
		final String urlStr=ConfigInfoManager.getInstance(mContext).getConfig().getListAd().get(adIndex).getUrl();
		option_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FreeWebActivity.class);
				 // Only non-empty URLs starting with "http" open FreeWebActivity; any other value
				 // makes the tap do nothing.
				 if(!TextUtils.isEmpty(urlStr)&&urlStr.startsWith("http")) {
	             	intent.putExtra("url", urlStr);
	             	startActivity(intent);
	   			}
			}
		});
		BitmapUtils bu=new BitmapUtils(mContext);

		// The ad's image path is appended to the upload directory base; the view becomes visible
		// only in onLoadCompleted.
		bu.display(option_ad, "http://www.shop-server.example/app0816menye/public/upload/ad/"+path, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				option_ad.setVisibility(View.VISIBLE);
				option_ad.setImageBitmap(bitmap);
			}

			// On failure the view simply stays hidden.
			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable)
					{
				
			}
			});
	}

}
