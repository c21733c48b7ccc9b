// Stand-in for xUtils 2: BitmapUtils loads images over HTTP (memory and disk cache) and shows them.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private final Map<View, String> current = new WeakHashMap<View, String>();
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private ExecutorService pool;
	private int poolSize = 3;
	private boolean memoryEnabled = true;
	private boolean diskEnabled = true;
	private int failedRes;
	private int loadingRes;
	private long expiry = Long.MAX_VALUE;
	private int maxW;
	private int maxH;
	private boolean paused;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void configThreadPoolSize(int size) {
		poolSize = size;
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryEnabled = enabled;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskEnabled = enabled;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedRes = resId;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingRes = resId;
	}

	public void configDefaultCacheExpiry(long millis) {
		expiry = millis;
	}

	public void configDefaultBitmapMaxSize(int w, int h) {
		maxW = w;
		maxH = h;
	}

	public synchronized void pauseTasks() {
		paused = true;
	}

	public synchronized void resumeTasks() {
		paused = false;
		notifyAll();
	}

	private synchronized void waitIfPaused() throws InterruptedException {
		while (paused) {
			wait();
		}
	}

	public <T extends View> void display(T view, String uri) {
		display(view, uri, null);
	}

	public <T extends View> void display(final T view, final String uri, final BitmapLoadCallBack<T> callBack) {
		current.put(view, uri);
		Bitmap cached = memoryEnabled ? memory.get(uri) : null;
		if (cached != null) {
			show(view, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		if (loadingRes != 0 && view instanceof ImageView) {
			((ImageView) view).setImageResource(loadingRes);
		}
		if (pool == null) {
			pool = Executors.newFixedThreadPool(poolSize);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				try {
					waitIfPaused();
					byte[] data = null;
					File file = new File(context.getCacheDir(), "xbitmap_" + md5(uri));
					if (diskEnabled && file.exists() && System.currentTimeMillis() - file.lastModified() < expiry) {
						data = HttpUtils.readBytes(new FileInputStream(file));
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
						int code = conn.getResponseCode();
						if (code >= 200 && code < 300) {
							data = HttpUtils.readBytes(conn.getInputStream());
							if (diskEnabled) {
								FileOutputStream out = new FileOutputStream(file);
								out.write(data);
								out.close();
							}
						}
						conn.disconnect();
					}
					if (data != null) {
						bmp = decode(data);
					}
				} catch (IOException | InterruptedException e) {
					bmp = null;
				}
				if (bmp != null && memoryEnabled) {
					memory.put(uri, bmp);
				}
				final Bitmap result = bmp;
				final BitmapLoadFrom f = from;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(current.get(view))) {
							show(view, uri, result, f, callBack);
						}
					}
				});
			}
		});
	}

	private <T extends View> void show(T view, String uri, Bitmap bmp, BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		if (bmp == null) {
			if (callBack != null) {
				callBack.onLoadFailed(view, uri, failedRes != 0 ? context.getDrawable(failedRes) : null);
			} else if (failedRes != 0 && view instanceof ImageView) {
				((ImageView) view).setImageResource(failedRes);
			}
		} else if (callBack != null) {
			callBack.onLoadCompleted(view, uri, bmp, config, from);
		} else if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bmp);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bmp));
		}
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (maxW > 0 && maxH > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int s = 1;
			while (opts.outWidth / s > maxW || opts.outHeight / s > maxH) {
				s *= 2;
			}
			opts.inSampleSize = s;
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static String md5(String s) throws IOException {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
