/*
 * Supplies the common base for the app's screens: window setup on creation, a title-bar back
 * control, toasts, private-file and image storage, social sharing and form posting. Login state
 * lives in the "mydatabase" preferences as JSON under "memberData" and "memberDataThird". Each
 * getter re-reads and re-parses that JSON on every call, treats status 1 as logged in, and
 * otherwise returns a fallback. Subclasses call super.onCreate before setContentView and then
 * supply init(). writeFile and readFile pair up as a plain text cache in app-private storage,
 * which BrandTypeActivity uses for its JSON.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.entity.Login;
import com.rs.bsx.entity.Member;
import com.rs.bsx.entity.Qiye;
import com.rs.bsx.manager.SDKShareManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.Constant;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.SimpleSideDrawer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public abstract class BaseActivity extends Activity implements Constant {

	/**
	 * Refers to the activity itself; the share listener and the share image use it as their
	 * context.
	 */
	protected Context mContext = this;

	protected static final String DATA_BASE = "mydatabase";

	protected String mName = "未登录";

	protected SharedPreferences preferences;

	protected ProgressDialog progressDialog;

	/**
	 * Holds the waiting dialog of the latest submitForm call so that its response callbacks can
	 * dismiss it.
	 */
	protected Dialog myDialog;

	protected SimpleSideDrawer sideDrawer;

	protected TextView mainTitle;

	protected Object mId;

	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status-bar flag only exists from API 19 (KitKat), so older devices skip
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// requestWindowFeature must run before any content is set, which is why subclasses call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden when the screen opens, even if a text field takes focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * Subclasses load their content here; BrandTypeActivity calls it from onCreate after
	 * setContentView.
	 */
	protected abstract void init();

	protected void initRight() {
		// Needs a layout that holds titleii and titlei. If it is called before setContentView or
		// with another layout, findViewById returns null and setOnClickListener throws.
		mainTitle = (TextView) findViewById(R.id.titleii);
		findViewById(R.id.titlei).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected boolean isMember() {
		preferences = getSharedPreferences(DATA_BASE, Activity.MODE_PRIVATE);
		String response = preferences.getString("memberData", null);
		String responseThird = preferences
				.getString("memberDataThird", null);
		// Either stored record counts. A login saved only under memberDataThird therefore counts
		// as a member here, while the getters below read only memberData and still return their
		// fallbacks.
		if (response != null || responseThird != null) {
			return true;
		}
		return false;
	}

	protected String getMemberName() {
		preferences = getSharedPreferences(DATA_BASE, Activity.MODE_PRIVATE);
		String response = preferences.getString("memberData", null);
		if (response != null) {
			Login login = MyGson.getInstance().fromJson(response, Login.class);
			// Status 1 marks a successful login; any other status falls through to the
			// not-logged-in name.
			if (1 == login.getStatus()) {
				Member member = login.getMember();
				return member.getMname();
			}
		}
		return "未登录";
	}

	protected int getMemberId() {
		preferences = getSharedPreferences(DATA_BASE, Activity.MODE_PRIVATE);
		String response = preferences.getString("memberData", null);
		if (response != null) {
			Login login = MyGson.getInstance().fromJson(response, Login.class);
			if (1 == login.getStatus()) {
				Member member = login.getMember();
				return member.getMid();
			}
		}
		// -1 stands for no stored login or a status other than 1.
		return -1;
	}

	protected int getQiyeId() {
		preferences = getSharedPreferences(DATA_BASE, Activity.MODE_PRIVATE);
		String response = preferences.getString("memberData", null);
		if (response != null) {
			Login login = MyGson.getInstance().fromJson(response, Login.class);
			if (1 == login.getStatus()) {
				Qiye qiye = login.getMqiye();
				// A login with no qiye object throws here, and the empty catch turns that into the
				// -1 below; getQiyeName does the same with an empty string.
				try {
					return qiye.getQid();
				} catch (Exception e) {
				}
			}
		}
		return -1;
	}

	protected String getQiyeName() {
		preferences = getSharedPreferences(DATA_BASE, Activity.MODE_PRIVATE);
		String response = preferences.getString("memberData", null);
		if (response != null) {
			Login login = MyGson.getInstance().fromJson(response, Login.class);
			if (1 == login.getStatus()) {
				Qiye qiye = login.getMqiye();
				try {
					return qiye.getTitle();
				} catch (Exception e) {
				}
			}
		}
		return "";
	}

	protected int get_widthPixels() {
		// The metrics are read fresh on each call, so the width follows the current rotation.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	protected int get_heightPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	protected void show(String info) {
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Takes a string resource id, which lets callers such as BrandTypeActivity pass R.string
	 * values.
	 */
	protected void show(int info) {
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}

	protected void showLong(String info) {
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
	}

	public void writeFile(String FILE_NAME, String writestr) {
		try {
			// MODE_PRIVATE replaces any earlier content, so the file holds only the latest string
			// written.
			FileOutputStream fout = openFileOutput(FILE_NAME, MODE_PRIVATE);
			// getBytes uses the platform charset, which is UTF-8 on Android and so matches the
			// decoding in readFile.
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readFile(String FILE_NAME) {
		// Stays empty when the file is missing or unreadable, since the catch only logs.
		String res = "";
		try {
			FileInputStream fin = openFileInput(FILE_NAME);
			// The buffer is sized from available() on the local file, and the single read below is
			// expected to fill it with the whole content.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@SuppressLint("SdCardPath")
	protected void saveBitmap(Bitmap bitmap) {
		if (!MyUtil.hasSDCard()) {
			show("无存储卡，保存失败");
		} else if (bitmap != null) {
			// Naming the file by the current millisecond gives each save its own file.
			File f = new File("/sdcard/",
					System.currentTimeMillis() + ".png");
			boolean yes;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				show("哦保存失败了");
				return;
			}
			// PNG is lossless, so the quality value of 100 has no effect; a false result means the
			// bitmap could not be written.
			yes = bitmap.compress(CompressFormat.PNG, 100, fos);
			if (yes) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Success is reported even if flush or close throws, because those errors are only
				// logged.
				show("保存成功");
			} else {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				show("哦保存失败了");
			}
		} else {
			show("获取图片失败");
		}
	}

	/**
	 * Returns the saved path on success and null when there is no card, the bitmap is null, the
	 * file can't be made or compression fails.
	 */
	@SuppressLint("SdCardPath")
	protected String saveBitmap(Bitmap bitmap, String picName) {
		String picName_ = null;
		if (!MyUtil.hasSDCard()) {
			show("无存储卡，缓存图片失败");
		} else if (bitmap != null) {
			String name = picName;
			File f = new File("mnt/sdcard/", name);
			boolean yes;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			// JPEG at quality 90 keeps cached pictures smaller than the PNG saves above.
			yes = bitmap.compress(CompressFormat.JPEG, 90, fos);
			if (yes) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The returned path is built from the same prefix and name that were used for the
				// File.
				picName_ = "mnt/sdcard/" + name;
			} else {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return picName_;
	}


	/**
	 * Reports share failure and cancellation as toasts that name the platform; a successful share
	 * shows nothing.
	 */
	class UMCallBack implements UMShareListener {

		@Override
		public void onResult(SHARE_MEDIA platform) {

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext, platform + " 分享取消", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The six share targets offered in the share panel, in display order.
	 */
	final SHARE_MEDIA[] displayList = new SHARE_MEDIA[] { SHARE_MEDIA.SINA,
			SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS };

	protected void showShare(String title, String text, String image) {
		/******* umeng ************/
		UMImage img = new UMImage(mContext, image);
		// The target URL is fixed here; the four-argument overload takes it as a parameter.
		new ShareAction(this).setDisplayList(displayList).withText(text)
				.withTitle(title).withTargetUrl("http://www.baidu.com")
				.withMedia(img).setListenerList(new UMCallBack()).open();
	}

	protected void showShare(String title, String text, String image, String url) {
		/******* umeng ************/
		SDKShareManager.getInstance(mContext);
		UMImage img = new UMImage(mContext, image);
		new ShareAction(this).setDisplayList(displayList).withText(text)
				.withTitle(title).withTargetUrl(url).withMedia(img)
				.setListenerList(new UMCallBack()).open();
	}

	/**
	 * 提交表单：成功时提示并关闭本页，否则提示服务器的说明
	 */
	protected void submitForm(String url, RequestParams params, String waiting) {
		// Each call stores a fresh dialog in myDialog, and both callbacks dismiss it before doing
		// anything else.
		myDialog = new AlertDialog.Builder(this).setMessage(waiting).create();
		myDialog.show();
		MyAsyncHttp.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				myDialog.dismiss();
				show("网络不给力，请稍后再试");
			}

			@Override
			public void onSuccess(String response) {
				myDialog.dismiss();
				// With status 1 the message is shown with "=-=" appended and the screen closes.
				// Otherwise only the server's message is shown and the form stays open.
				JsonTip jsonTip = MyGson.getInstance().fromJson(response, JsonTip.class);
				if (jsonTip.getStatus() == 1) {
					show(jsonTip.getMessage() + "=-=");
					finish();
				} else {
					show(jsonTip.getMessage());
				}
			}
		});
	}

}
