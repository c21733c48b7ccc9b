/*
 * Lets a user publish a supply-or-demand post with a title, a description, a mode and an optional
 * picture. onCreate builds the picture popup, the header and then init, which fills the mode
 * spinner according to the stored login record and wires the picture and submit clicks. A picture
 * from the gallery (request code 1) or the camera (request code 2) comes back through
 * onActivityResult and is uploaded at once by uploadImage. That upload stores the server-side file
 * name in jishu_imageUrl, which the submit request later sends. Submit stays disabled while an
 * upload is running.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.entity.Login;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

public class GongQiuReleaseActivity extends BaseActivity {
	private static final String TAG = "GongQiuReleaseActivity";
	@ViewInject(R.id.fatie_title)
	private EditText title;
	@ViewInject(R.id.fatie_comefrom)
	private TextView comefrom;
	@ViewInject(R.id.fatie_style)
	private Spinner style;
	/**
	 * Options offered when the stored login has an enterprise with status 1; the selected text is
	 * later reduced to a numeric mode on submit.
	 */
	private String[] stylesi = { "供应模式", "求购模式" };
	/**
	 * Fallback option list used when there is no login record or the enterprise condition fails.
	 */
	private String[] stylesii = { "求购模式" };
	@ViewInject(R.id.fatie_desc)
	private EditText desc;
	@ViewInject(R.id.jishu_image)
	private ImageView jishu_image;
	@ViewInject(R.id.fatie_submit)
	private Button submit;

	/**
	 * Holds the last parsed server reply; both the upload and the submit handlers overwrite it.
	 */
	private JsonTip jsonTip;

	@ViewInject(R.id.images_tip)
	private TextView images_tip;

	private PopupWindow popupWindow;
	private Button buttoni;
	private Button buttonii;
	private Button buttoniii;

	/**
	 * File name returned by a successful image upload; it stays null until then, and submit then
	 * sends an empty picture value.
	 */
	private String jishu_imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_gongqiu_fatie);
		ViewUtils.inject(this);

		initPopup();
		initHeader();
		init();
	}

	/**
	 * Builds a 400x400 pixel popup whose first button opens the gallery with request code 1, whose
	 * second opens the camera with request code 2, and whose third just closes it. The request
	 * codes must match the branches in onActivityResult.
	 */
	private void initPopup() {
		View layout = LayoutInflater.from(this).inflate(R.layout.popup, null);
		popupWindow = new PopupWindow(layout, 400, 400);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// PopupWindow needs a background drawable before touches outside it or the back key will
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		buttoni = (Button) layout.findViewById(R.id.popup_camerai);
		buttoni.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");// 选择图片
				startActivityForResult(i, 1);
			}
		});
		buttonii = (Button) layout.findViewById(R.id.popup_cameraii);
		buttonii.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(

				MediaStore.ACTION_IMAGE_CAPTURE);

				startActivityForResult(intent, 2);
			}
		});
		buttoniii = (Button) layout.findViewById(R.id.popup_cameraiii);
		buttoniii.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.body_titleii);
		title.setText("发布供求");
	}

	/**
	 * Binds the given options to the spinner. Each selection stores the chosen text as the
	 * spinner's tag, which submit reads back instead of querying the spinner.
	 */
	private void setData(final String[] strs) {
		// 将可选内容与ArrayAdapter连接起来

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(

		this, android.R.layout.simple_spinner_item, strs);

		// 设置下拉列表的风格

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中

		style.setAdapter(adapter);

		// 添加事件Spinner事件监听

		style.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				style.setTag(strs[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void init() {
		title.setOnFocusChangeListener(new EditListener());
		desc.setOnFocusChangeListener(new EditListener());
		comefrom.setText(getQiyeName());

		// The stored member JSON decides which modes are offered. Both options appear only when
		// the parsed login has a non-null enterprise whose status is 1; a missing record or any
		// other status leaves only the second option.
		preferences = getSharedPreferences("mydatabase",
				Context.MODE_PRIVATE);
		String memberData = preferences.getString("memberData", null);
		System.out.println(memberData);
		if (memberData != null) {
			Gson gson = MyGson.getInstance();
			Login login = gson.fromJson(memberData, Login.class);
			// 企业信息不为空且状态为1时才可选供应模式
			if ((login.getMqiye() != null && login.getMqiye().getStatus() == 1)) {
				setData(stylesi);
			} else {
				setData(stylesii);
			}
		} else{
			setData(stylesii);
		}
		images_tip.setEnabled(false);

		// Tapping the picture hides the keyboard first, so the popup is shown at the bottom and is
		// not covered by it.
		jishu_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏输入键盘
				InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(jishu_image.getWindowToken(), 0);
				popupWindow.showAtLocation((View) findViewById(R.id.jishu_image),
						Gravity.BOTTOM, 0, 10);
			}
		});

		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Nothing is sent unless check passes. The dialog stays up until either response
				// handler dismisses it.
				if (check()) {
					myDialog = new AlertDialog.Builder(GongQiuReleaseActivity.this)
					.setMessage("提交中……").create();
					myDialog.show();

					RequestParams params = new RequestParams();
					params.put("title", title.getText().toString());
					params.put("comefrom", getQiyeId()+"");
					// A tag whose text starts with the first option's prefix is sent as "1"; every
					// other selection is sent as "2".
					params.put("style", style.getTag().toString().startsWith("供应") ? "1" : "2");
					params.put("description", desc.getText().toString());
					// With no uploaded image an empty string is sent; otherwise the returned name
					// is prefixed with the server's picture folder.
					params.put("pic", jishu_imageUrl == null ? "" : "Public/pictrues/" + jishu_imageUrl);

					MyAsyncHttp.post("http://www.server.example/app0816menye/index.php?s=/java/javaGongqiuRelease",
							params,
							new AsyncHttpResponseHandler() {

						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，网络不给力");
						}

						public void onSuccess(String content) {
							Log.i(TAG, content);
							myDialog.dismiss();
							jsonTip = MyGson.getInstance().fromJson(
									content, JsonTip.class);
							// Status 1 means the post was accepted and the screen closes. Any
							// other status keeps the form open and shows the server's message.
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
		});
	}

	/**
	 * Validates the title first and then the description, after trimming. Only the first empty
	 * field gets a message, so a form with both fields empty reports just the title.
	 */
	public boolean check() {
		boolean ok = true;
		if (title.getText().toString().trim().length() <= 0) {
			ok = false;
			show("标题不能为空-=！");
		} else if (desc.getText().toString().trim().length() <= 0) {
			ok = false;
			show("内容不能为空-=！");
		}
		return ok;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the camera, the "data" extra holds a small bitmap. It is previewed, written to a
		// file named after the current millisecond time, and that file path is uploaded.
		if (2 == requestCode) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "相机");
				Bundle bundle = data.getExtras();
				// 调用相机成功
				Bitmap bitmap = (Bitmap) bundle.get("data");
				System.out.println(bitmap.getRowBytes());

				jishu_image.setImageBitmap(bitmap);
				jishu_image.setScaleType(ScaleType.CENTER_CROP);

				String path = saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
				if (path != null) {
					uploadImage(path);
				} else {
					show("获取图片路径失败！");
				}
			}
		} else if (1 == requestCode) {
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "相册");
				// For the gallery, the returned content URI is queried for its file-path column.
				// If the cursor is empty or has no such column, path stays null and the user is
				// told the path could not be read.
				Uri mImageCaptureUri = data.getData();

				// 从相册返回的数据
				Cursor cursor = getContentResolver().query(
						mImageCaptureUri, null, null, null, null);
				// moveToFirst后Cursor指针指到第1行
				String path = null;
				if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
					path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					Log.i(TAG, String.valueOf(path));
				}
				cursor.close();
				if (path != null) {
					// Only the preview is downscaled through getimage; uploadImage receives the
					// original path.
					jishu_image.setImageBitmap(getimage(path));
					jishu_image.setScaleType(ScaleType.CENTER_CROP);
					// 上传到服务器
					uploadImage(path);
				} else {
					show("获取图片路径失败！");
				}
			}
		}
		// Runs for every result, including a cancelled pick, so the popup never stays open after
		// returning.
		popupWindow.dismiss();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(String path) {
		images_tip.setVisibility(View.VISIBLE);
		submit.setEnabled(false);
		RequestParams params = new RequestParams();
		if (path != null) {
			File file = new File(path);
			try {
				params.put("file", file);
			} catch (FileNotFoundException e) {
				show("没找到您上传的文件");
			}
		}

		MyAsyncHttp.post("http://www.server.example/app0816menye/index.php?s=/java/javaAddImage", params,
				new AsyncHttpResponseHandler() {

			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				show("上传图片失败");
				images_tip.setVisibility(View.GONE);
				submit.setEnabled(true);
			}

			public void onProgress(int bytesWritten, int totalSize) {
				images_tip.setText("上传图片中。。。" + bytesWritten
						+ "/" + totalSize);
				super.onProgress(bytesWritten, totalSize);
			}

			public void onSuccess(String content) {
				Log.i(TAG, content);
				Gson gson = new Gson();
				jsonTip = gson.fromJson(content, JsonTip.class);
				if (jsonTip.getStatus() == 1) {
					show("上传图片成功");
					// On success the server's message field carries the stored image name, which
					// submit later prefixes.
					jishu_imageUrl = jsonTip.getMessage();
					images_tip.setVisibility(View.GONE);
					submit.setEnabled(true);
				} else {
					show(jsonTip.getMessage());
					images_tip.setVisibility(View.GONE);
					submit.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 压缩到100kb左右
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 5;// 每次都减少5

		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		System.out.println(bitmap.getWidth() + " : " + bitmap.getHeight());
		return bitmap;
	}
	/**
	 * Reads only the image bounds first, then picks an integer sample size from the longer side
	 * against 480 wide or 800 high. For example, a 3000x2000 image gives (int)(3000/480) = 6,
	 * while a square image matches neither branch and keeps a size of 1. It then decodes with that
	 * size and passes the result to compressImage.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Runs check whenever the title or description loses focus, so an empty field is reported
	 * before submit.
	 */
	class EditListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				check();
			}
		}
	}
}
