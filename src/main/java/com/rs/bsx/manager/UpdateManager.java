/*
 * Checks a remote endpoint for a newer build of this app, offers to download it, and passes the
 * downloaded APK to the installer once it passes a package-name and signature check. checkUpdate
 * and checkUpdate_ read the installed versionName and request NEW_VERSION; the JSON reply fills
 * apkUrl and NewVersion, and isNewer decides whether to prompt. downApk streams apkUrl to a file
 * on a background thread, while the main-thread Handler moves the progress bar and, on the end
 * message, calls installApk. On the automatic path, the listener's checked callback fires on
 * request failure, on no newer version, and on cancel at either dialog.
 */
package com.rs.bsx.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.AppVersion;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {
	public static final String TAG = "UpdateManager";

	private static final String saveFileName = "UpdateDemoRelease.apk";

	// 这里为AppID
	public static final int ID = 241;

	public static final String DOWN_URL = "http://update.example/apk/index.php?s=index/appDownload/id/"
			+ ID;
	public static final String NEW_VERSION = "http://update.example/apk/index.php?s=index/checkDownload/id/"
			+ ID;

	/**
	 * Written by the download thread and read by the Handler on the main thread.
	 */
	private int progress;

	private static final int DOWN_OVER = 2;
	private String updateMsg = "有最新的软件包，赶快更新吧~";

	private Dialog noticeDialog;

	private Context mContext;

	private String apkUrl; // 从json获取

	private String version; // 本地的版本号

	private String NewVersion; // 服务器上的最新版本号

	private ProgressBar mProgress;

	private static final int DOWN_UPDATE = 1;

	private AlertDialog.Builder downloadBuilder;

	private int length; // 该软件包的总长度

	/**
	 * Set by the download dialog's cancel button and tested by the download loop after each chunk
	 * it writes.
	 */
	private boolean interceptFlag = false;

	private UpdateManagerListener mUpdateListener;

	/**
	 * A Handler built with no Looper binds to the looper of the constructing thread, so
	 * UpdateManager must be created on the main thread for these UI updates to work.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);

				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public interface UpdateManagerListener {
		public void checked();
	}

	public UpdateManager(Context context) {

		this.mContext = context;
	}

	// 外部接口
	public void checkUpdate() {
		try {

			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			this.version = packInfo.versionName;
			Log.i(TAG, "当前版本号" + version);
			compareVersion();
		} catch (Exception e) {
			// Do nothing
		}
	};

	/**
	 * 系统中调用更新方法
	 */
	public void checkUpdate_() {
		try {

			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			this.version = packInfo.versionName;
			Log.i(TAG, "当前版本号" + version);
			compareVersion_(version);
		} catch (Exception e) {
			// Do nothing
		}
	};

	/**
	 * 版本号逐段按数字比较，如 1.10 比 1.9 新，1.0.1 比 1.0 新
	 */
	private static boolean isNewer(String newVersion, String version) {
		// Missing parts count as 0 and equal versions give false. For example, 2.0 against 2.0.0
		// compares 2=2, 0=0, 0=0 and returns false, while 1.2 against 1.10 stops at 2<10 and
		// returns false. A part that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		String[] n = newVersion.split("\\.");
		String[] o = version.split("\\.");
		for (int i = 0; i < Math.max(n.length, o.length); i++) {
			int a = i < n.length ? Integer.parseInt(n[i]) : 0;
			int b = i < o.length ? Integer.parseInt(o[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private void compareVersion() {

		MyAsyncHttp.get(NEW_VERSION, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "VERSION onFailure");
				mUpdateListener.checked();
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "新版本号" + response);
				// 利用json解析
				AppVersion v = MyGson.getInstance().fromJson(response,
						AppVersion.class);
				apkUrl = v.getUrl();
				NewVersion = v.getVersion();

				if (isNewer(NewVersion, version)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("软件版本更新");
					builder.setMessage(updateMsg);
					// Not cancelable, so the prompt ends only through one of its buttons, both of
					// which lead on to checked() or the download.
					builder.setCancelable(false);
					builder.setPositiveButton("下载",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// checked() is not called on this path unless the download
									// dialog is later cancelled.
									downApk();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mUpdateListener
											.checked();
								}
							});
					noticeDialog = builder.create();
					noticeDialog.show();
				} else {
					mUpdateListener.checked();
				}
			}
		});
	}

	/**
	 * 系统中调用更新方法
	 * 
	 * @param version
	 */
	private void compareVersion_(final String version) {

		MyAsyncHttp.get(NEW_VERSION, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "VERSION onFailure");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "新版本号" + response);
				// 利用json解析
				AppVersion v = MyGson.getInstance().fromJson(response,
						AppVersion.class);
				apkUrl = v.getUrl();
				NewVersion = v.getVersion();

				if (isNewer(NewVersion, version)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("软件版本更新");
					builder.setMessage(updateMsg);
					builder.setPositiveButton("下载",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									downApk();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					noticeDialog = builder.create();
					noticeDialog.show();
				} else {
					// No newer version: show the app name and installed version with a
					// confirmation.
					AlertDialog.Builder builder2 = new AlertDialog.Builder(
							mContext);
					builder2.setTitle(mContext.getString(R.string.app_name)
							+ " v" + version);
					builder2.setMessage("当前版本已是最新");
					builder2.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder2.create().show();
				}
			}
		});

	}

	private void downApk() {

		Log.i(TAG, apkUrl);
		Log.i(TAG, NewVersion);

		// The thread starts before mProgress is assigned below. That is acceptable because the
		// Handler runs on the same main thread as this click callback, so no progress message is
		// handled until downApk returns.
		Thread downLoadThread = new Thread(new Runnable() {

			@Override
			public void run() {

				URL url = null;
				try {
					url = new URL(apkUrl);
				} catch (Exception e1) {
					// An unparsable apkUrl ends the thread quietly, leaving the progress dialog
					// open.
					return;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File("/mnt/sdcard/",
							UpdateManager.saveFileName);
					FileOutputStream fos = new FileOutputStream(file);

					byte[] buf = new byte[1024];
					int count = 0;

					do {
						// read returns -1 at end of stream, and Math.max keeps that from lowering
						// count. With length 2048, the first 1024-byte read gives progress 50, the
						// second gives 100, and the -1 read then sends DOWN_OVER and breaks before
						// any write.
						int numread = is.read(buf);
						count += Math.max(numread, 0);
						progress = (int) (((float) count / length) * 100);
						Log.i(TAG, progress + "%");
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag);

					fos.close();
					is.close();

				} catch (Exception ex) {
				}
			}
		});

		downLoadThread.start();

		downloadBuilder = new AlertDialog.Builder(mContext);
		downloadBuilder.setTitle("更新包下载中……");
		downloadBuilder.setCancelable(false);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.update_progress,
				null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		downloadBuilder.setView(view);
		downloadBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
				// 设置中检查更新时没有监听，取消只关闭对话框
				if (mUpdateListener != null) {
					mUpdateListener.checked();
				}
			}
		});
		downloadBuilder.create().show();

	}

	private void downApkForUrl() {
		// Hands apkUrl to whichever activity handles ACTION_VIEW for it, rather than downloading
		// in-app.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
		mContext.startActivity(intent);
	}

	private void installApk() {
		File apkfile = new File("/mnt/sdcard/", UpdateManager.saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// An APK that fails the signature check is deleted instead of offered for install.
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, names this app's
	 * package, and its signature array equals the installed one element by element in the same
	 * order; any exception yields false.
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	public void setUpdateManagerListener(UpdateManagerListener uListener) {
		mUpdateListener = uListener;
	}

}
