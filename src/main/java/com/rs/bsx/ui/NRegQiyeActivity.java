/*
 * Runs a company certification form that collects a title, phone, address and description, lets
 * the user pick a logo from the gallery or the camera, and posts everything to the server.
 * onCreate picks the mode from getQiyeId(): a positive id builds an edit form prefilled from the
 * cached login data and posts with style "save", otherwise init builds an empty form that posts
 * with style "add". A chosen picture is uploaded at once from onActivityResult, and the server's
 * reply message is stored in jishu_imageUrl, which the later form post sends as "logo". check()
 * guards each form post and also runs whenever a field loses focus.
 */
package com.rs.bsx.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.entity.Login;
import com.rs.bsx.entity.Qiye;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class NRegQiyeActivity extends BaseActivity {
	private static final String TAG = "NRegQiyeActivity";
	private static final String TITLE = "企业认证";
	@ViewInject(R.id.fatie_title)
	private EditText title;
	@ViewInject(R.id.fatie_tel)
	private EditText tel;
	@ViewInject(R.id.fatie_comefrom)
	private TextView comefrom;
	@ViewInject(R.id.fatie_desc)
	private EditText desc;
	@ViewInject(R.id.images_tip)
	private TextView images_tip;
	@ViewInject(R.id.jishu_image)
	private ImageView jishu_image;
	@ViewInject(R.id.fatie_submit)
	private Button submit;

	/**
	 * Holds the last parsed server reply; the image upload and the form post handlers each
	 * overwrite it.
	 */
	private JsonTip jsonTip;
	/**
	 * Set only by a successful image upload, from the server's reply message, and null until then.
	 */
	private String jishu_imageUrl;
	
	private PopupWindow popupWindow;
	private Button galleryButton, cameraButton, cancelButton;
	private Context mContext = this;// 上下文
	private static final float EXPIRE = 24;
	/**
	 * Request codes that onActivityResult branches on: CE_OK for a gallery pick, JI_OK for a
	 * camera shot.
	 */
	private static final int CE_OK = 1;
	private static final int JI_OK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nreg_qiye);
		ViewUtils.inject(this);
		// The popup is built first so popupWindow is set before any image click handler or
		// onActivityResult uses it.
		initPopup();
		initHeader();
		// getQiyeId() is called twice; a positive value means there is an existing record to edit.
		if (getQiyeId() > 0) {
			initEdit(getQiyeId());
		} else {
			init();
		}
	}
	private void initPopup() {
		View layout = LayoutInflater.from(this)
				.inflate(R.layout.popup, null);
		// Fixed 400 by 400 pixel popup holding the gallery, camera and cancel buttons.
		popupWindow = new PopupWindow(layout, 400, 400);
		popupWindow.setFocusable(true);
		// 点击弹窗以外区域时关闭弹窗
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// A background drawable is set so that touches outside the window can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		galleryButton = (Button) layout.findViewById(R.id.popup_camerai);
		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Any picker that can return an image Uri may answer; the result arrives in
				// onActivityResult under CE_OK.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, CE_OK);
			}
		});
		cameraButton = (Button) layout.findViewById(R.id.popup_cameraii);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no output Uri given, the camera app returns only a small bitmap in the
				// "data" extra, which onActivityResult reads.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, JI_OK);
			}
		});
		cancelButton = (Button) layout.findViewById(R.id.popup_cameraiii);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	private void initHeader() {
		// The right header item is hidden, the left one acts as back, and the middle one shows the
		// title.
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.body_titleii)).setText(TITLE);
	}

	@Override
	protected void init() {
		// Each field is validated again when it loses focus.
		title.setOnFocusChangeListener(new EditListener());
		tel.setOnFocusChangeListener(new EditListener());
		comefrom.setOnFocusChangeListener(new EditListener());
		desc.setOnFocusChangeListener(new EditListener());

		images_tip.setEnabled(false);
		jishu_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the popup is shown from the bottom of the window.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(jishu_image.getWindowToken(), 0);
		        popupWindow.showAtLocation((View) findViewById(R.id.jishu_image), Gravity.BOTTOM,
		                0, 10);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					// The dialog is kept in myDialog so the response handlers can dismiss it in
					// both outcomes.
					myDialog = new AlertDialog.Builder(NRegQiyeActivity.this)
							.setMessage("提交中……").create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("style", "add");
					params.put("vipid", getMemberId() + "");
					params.put("title", title.getText().toString());
					params.put("tel", tel.getText().toString());
					params.put("comefrom", comefrom.getText().toString());
					// The description is sent as HTML; initEdit turns it back into styled text
					// with Html.fromHtml.
					params.put("content", Html.toHtml(desc.getText()));

					// In add mode the logo is sent only after an upload has set a non-empty value.
					if (!TextUtils.isEmpty(jishu_imageUrl)) {
						params.put("logo", jishu_imageUrl);
					}

					// Add and edit post to the same endpoint, and the "style" value tells them
					// apart.
					MyAsyncHttp.post("http://www.appserver.example/app0816menye/index.php?s=/java/javaQiyeRelease/", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									myDialog.dismiss();
									show("获取失败，网络不给力");
								}

								@Override
								public void onSuccess(String msg) {
									Log.i(TAG, msg);
									myDialog.dismiss();
									jsonTip = MyGson.getInstance().fromJson(
											msg, JsonTip.class);
									// Status 1 means the record was accepted: the message is shown
									// and the screen closes; any other status shows the message
									// and keeps the form open.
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

	protected void initEdit(final int qid) {
		// The company record comes from the member JSON cached under "memberData" in "mydatabase",
		// not from the server; qid is used only as the "qid" post value.
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String data = preferences.getString("memberData", null);
		Login login = MyGson.getInstance().fromJson(data, Login.class);
		Qiye qiye = login.getMqiye();

		title.setText(qiye.getTitle());
		title.setOnFocusChangeListener(new EditListener());
		tel.setText(qiye.getTel());
		tel.setOnFocusChangeListener(new EditListener());
		comefrom.setText(qiye.getCopyfrom());
		comefrom.setOnFocusChangeListener(new EditListener());
		desc.setText(Html.fromHtml(qiye.getContent()));
		desc.setOnFocusChangeListener(new EditListener());

		// The current logo is loaded from the server's image folder by appending the stored file
		// name to that path.
		MyXbitmap.getInstance(mContext).display(jishu_image,
				"http://www.appserver.example/app0816menye/public/images/"
						+ qiye.getLogo());

		images_tip.setEnabled(false);
		jishu_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(jishu_image.getWindowToken(), 0);
		        popupWindow.showAtLocation((View) findViewById(R.id.jishu_image), Gravity.BOTTOM,
		                0, 10);
			}

		});

		submit.setText("提交修改");
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					myDialog = new AlertDialog.Builder(NRegQiyeActivity.this)
							.setMessage("提交中……").create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("style", "save");
					// qid identifies which existing record the server should update.
					params.put("qid", qid + "");
					params.put("vipid", getMemberId() + "");
					params.put("title", title.getText().toString());
					params.put("tel", tel.getText().toString());
					params.put("comefrom", comefrom.getText().toString());
					params.put("content", Html.toHtml(desc.getText()));
					// In edit mode "logo" is always put, holding whatever the last upload set.
					params.put("logo", jishu_imageUrl);

					MyAsyncHttp.post("http://www.appserver.example/app0816menye/index.php?s=/java/javaQiyeRelease/", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									myDialog.dismiss();
									show("获取失败，网络不给力");
								}

								@Override
								public void onSuccess(String msg) {
									Log.i(TAG, msg);
									myDialog.dismiss();
									jsonTip = MyGson.getInstance().fromJson(
											msg, JsonTip.class);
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
	 * 判断输入合法性
	 */
	public boolean check() {
		// Returns at the first empty field, so only one message shows; for example a title of only
		// spaces trims to length 0, shows the title message and returns false.
		boolean ok = false;
		if (title.getText().toString().trim().length() <= 0) {
			show("标题不能为空-=！");
			return ok;
		}
		if (tel.getText().toString().trim().length() <= 0) {
			show("电话不能为空-=！");
			return ok;
		}
		if (comefrom.getText().toString().trim().length() <= 0) {
			show("地址不能为空-=！");
			return ok;
		}
		if (desc.getText().toString().trim().length() <= 0) {
			show("简介不能为空-=！");
			return ok;
		}

		ok = true;
		return ok;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (JI_OK == requestCode) {// 相机
			if (resultCode == Activity.RESULT_OK) {
				Log.i(TAG, "相机");
				// The camera result is the thumbnail bitmap from the intent extras.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				System.out.println(bitmap.getRowBytes());
				jishu_image.setImageBitmap(bitmap);
				jishu_image.setScaleType(ScaleType.CENTER_CROP);
				// 保存到本地后上传到服务器
				String imgPath = saveBitmap(bitmap,
						System.currentTimeMillis() + ".jpg");

				if (imgPath != null) {
					uploadImage(imgPath);
				} else {
					show("获取图片路径失败！");
				}

			}
		} else if (CE_OK == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i(TAG, "相册");
				String imgPath = null;
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				// The content Uri is queried for the DATA column, which holds the file path; when
				// the row or the column is missing, imgPath stays null and an error is shown.
				Cursor cursor = cr.query(uri, null, null, null, null);// 根据Uri从数据库中找
				if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
					imgPath = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));// 获取图片路径
					Log.i(TAG, String.valueOf(imgPath));
				}
				cursor.close();

				if (imgPath != null) {
					// The preview shows a downsampled and compressed copy, but uploadImage sends
					// the original file at imgPath.
					jishu_image.setImageBitmap(getimage(imgPath));
					jishu_image.setScaleType(ScaleType.CENTER_CROP);
					uploadImage(imgPath);
				} else {
					show("获取图片路径失败！");
				}
			}
		}
		// The popup is dismissed for every result, including a cancelled pick.
		popupWindow.dismiss();
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void uploadImage(String imgPath) {
		images_tip.setVisibility(View.VISIBLE);
		// Submit stays disabled until the upload finishes, so the form cannot be posted before
		// jishu_imageUrl is set; both handlers enable it again.
		submit.setEnabled(false);
		RequestParams params = new RequestParams();
		// If the file is not found, a message is shown but the request is still posted without a
		// "file" part.
		if (imgPath != null) {
			File imgFile = new File(imgPath);
			try {
				params.put("file", imgFile);
			} catch (FileNotFoundException e) {
				show("没找到您上传的文件");
			}
		}

		MyAsyncHttp.post("http://www.appserver.example/app0816menye/index.php?s=/java/javaAddImageII", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						show("上传图片失败");
						images_tip.setVisibility(View.GONE);
						submit.setEnabled(true);
					}

					@Override
					public void onProgress(int current, int count) {
						// Shows the progress as current/count, using the values the library passes
						// in.
						images_tip.setText("上传图片中。。。" + current + "/" + count);
						super.onProgress(current, count);
					}

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, content);
						Gson gson = new Gson();
						jsonTip = gson.fromJson(content, JsonTip.class);

						if (jsonTip.getStatus() == 1) {
							show("上传图片成功");
							// On success the server's message is the stored image name that later
							// goes into "logo".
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
	 * 压缩图片
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;

		// The integer division stops the loop once the JPEG is under 101 KB (103424 bytes); each
		// pass encodes at the current quality and then lowers it by 5, so the first pass
		// re-encodes at 100, the next at 95, and so on.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩

			baos.reset();// 重置baos即清空baos

			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

			options -= 5;// 每次都减少5

		}

		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

		// The compressed bytes are decoded again, so the caller gets the lower-quality pixels.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		System.out.println(bitmap.getWidth() + " : " + bitmap.getHeight());

		return bitmap;
	}

	/**
	 * 获取相册选取的照片
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片尺寸，不加载像素
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// For a 3264x2448 landscape photo, be = (int)(3264/480) = 6; for a 1080x1920 portrait, be
		// = (int)(1920/800) = 2; a square image has w == h, so neither branch runs and be stays 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at 1 or more.
		if (be <= 0) {
			be = 1;
		}
		// A sample size of n decodes roughly one pixel in n along each side, which cuts memory
		// before quality compression.
		newOpts.inSampleSize = be;// 设置采样率

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 这里再进行质量压缩
	}

	/**
	 * Runs check() on blur, so an empty field shows its message as soon as the user leaves it.
	 */
	class EditListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {// 失去焦点
				check();
			}
		}
	}
}
