/*
 * Splash screen that shows a full-screen launcher image, runs an update check, and opens
 * NHomeActivity once the app config is available. When the update manager reports checked, the
 * activity builds the home intent, calls init, and fetches the city menu into SharedPreferences
 * under "qiyeSubData" if it is not cached yet. init goes straight to the home screen after a short
 * delay when a cached config exists and refreshes that config in the background. Otherwise it
 * blocks on the config download and navigates only after the download succeeds.
 */
package com.rs.bsx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.entity.JsonString;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.manager.UpdateManager;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

public class LauncheriiActivity extends BaseActivity {
	private static final String TAG = "LauncheriiActivity";
	private ImageView launcher;
	private Intent intent;
	private Context mContext = this;
	private UpdateManager mUpdaManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.launcher);
		Log.i(TAG, "100dp:"+MyUtil.dip2px(this, 100));
		Log.i(TAG, "W:"+get_widthPixels());
		mUpdaManager = new UpdateManager(this);
		mUpdaManager.checkUpdate();
		mUpdaManager.setUpdateManagerListener(new UpdateManager.UpdateManagerListener() {
			@Override
			public void checked() {
				// The intent must exist before init runs, because both the delayed runnable and
				// the config callback start it.
				intent = new Intent(LauncheriiActivity.this, NHomeActivity.class);
				init();
				
				// Fetch the city menu once and cache it locally
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				String qiyeStr = preferences.getString("qiyeSubData", null);
				// The menu is requested only when nothing is cached; on failure the key stays
				// empty, so the next launch tries again.
				if (qiyeStr == null) {
					MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
							"http://www.app-backend.example/app0816menye/index.php?s=/java/javaCityMenu",
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									Log.i(TAG, "city json "+responseInfo.result);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("qiyeSubData", responseInfo.result);
									editor.commit();
								}
			
								@Override
								public void onFailure(HttpException error, String msg) {
									
								}
							});
				}
			}
		});
	}

	@Override
	protected void init() {
		final AppConfig appConfig = ConfigInfoManager.getInstance(mContext).getConfig();
		// A cached config lets the app start without waiting on the network; a first launch with
		// no cache has to wait for the download.
		if(appConfig != null){
			// Navigation happens after 1500 ms whether or not the refresh request below has
			// finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
					finish();
				}
			}, 1500);
			MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.app-backend.example/app0816menye/index.php?s=/java/javaConfig", new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i(TAG, "config json1 "+responseInfo.result);
					// The refreshed config is saved whenever the reply arrives, which can be after
					// this activity has finished.
					ConfigInfoManager.getInstance(mContext).saveConfig(responseInfo.result);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		} else {
			MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.app-backend.example/app0816menye/index.php?s=/java/javaConfig", new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i(TAG, "config json2 " + responseInfo.result);
					DbUtils db = null;
					try {
						db = DbUtils.create(mContext);
						db.configAllowTransaction(true);
						db.configDebug(true);
						JsonString js = new JsonString();
						js.setKey("configData");
						js.setJsonStr(responseInfo.result);
						js.setDateLong(System.currentTimeMillis());
						// The record is keyed by "configData" and stamped with the current time,
						// so saveOrUpdate replaces the earlier row instead of adding another.
						db.saveOrUpdate(js);
						JsonString ac = db.findById(JsonString.class, "configData");
						Log.i(TAG, "config DBjson "+ac.getJsonStr());
					} catch (DbException e) {
						e.printStackTrace();
					} finally {
						if (db != null)
							db.close();
					}
					ConfigInfoManager.getInstance(mContext).saveConfig(responseInfo.result);
					startActivity(intent);
					finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the user stays on the splash screen with an error message, and no
					// retry is made.
					show("获取失败，网络阻塞");
				}

				@Override
				public void onCancelled() {
					Log.i(TAG, "cancelled");
					super.onCancelled();
				}
			});
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
