/*
 * Builds a post form with a title, a content field, a category spinner and an optional image, and
 * sends it to the server. The categories come from a JSON list cached in shared preferences.
 * Tapping the image opens a popup that starts either the gallery or the camera. onActivityResult
 * turns the result into a file path and hands it to uploadImage, which stores the server's image
 * address in jishu_imageUrl. The submit handler validates with check and posts the fields with
 * that address and typeid. Because the image click uses the popup, initPopup must run before init.
 */
package com.rs.bsx.ui;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.entity.Menu;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class TechnicalReleaseActivity extends BaseActivity{
	/**
	 * Request codes for startActivityForResult; onActivityResult compares them to tell the gallery
	 * pick (CE_OK) from the camera capture (JI_OK).
	 */
	private static final int CE_OK = 1;
	private static final int JI_OK = 2;
	private static final String TAG = "TechnicalReleaseActivity";
	
	private EditText jishu_title;
	private EditText jishu_content;
	private Spinner jishu_type;
	private TextView images_tip;
	private ImageView jishu_image;
	private Button jishu_submit;
	private Button galleryButton;
	private Button cameraButton;
	private Button cancelButton;
	private PopupWindow popupWindow;
	
	/**
	 * Address returned by the last successful upload; it stays null until an upload reports status
	 * 1 and is sent as imgurl on submit.
	 */
	private String jishu_imageUrl;
	private List<Menu> types;
	private JsonTip jsonTip;
	/**
	 * Category id of the spinner's current item, refreshed by onItemSelected and posted as typeid.
	 */
	private int typeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_jishu_fatie);
		initPopup();
		init();
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopup(){
	    View popView = LayoutInflater.from(this).inflate(R.layout.popup, null);
	    // The popup is focusable and outside-touchable and has a background set, so a touch
	    // outside the 400x400 window dismisses it.
	    popupWindow = new PopupWindow(popView, 400,400);
	    popupWindow.setFocusable(true);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.update();
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    
	    galleryButton = (Button)popView.findViewById(R.id.popup_camerai);
	    galleryButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		// The picked image comes back under CE_OK as a content Uri, which onActivityResult
	    		// resolves to a file path through MediaStore.
	    		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");  //选择图片
				startActivityForResult(intent, CE_OK); //打开系统相册
			}
		});
		
		cameraButton = (Button)popView.findViewById(R.id.popup_cameraii);
	    cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No output file is given, so the camera returns only a small Bitmap in the "data"
				// extra, which onActivityResult reads.
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    startActivityForResult(intent, JI_OK);
			}
		});
		
		cancelButton = (Button)popView.findViewById(R.id.popup_cameraiii);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	@Override
	protected void init() {
		/**
		 * 设置头部
		 */
		initRight();
		this.findViewById(R.id.titleiii).setVisibility(View.GONE);
		mainTitle.setText("发帖");
		jishu_title = (EditText)findViewById(R.id.jishu_title);
		jishu_title.setOnFocusChangeListener(new EditListener());
		jishu_content = (EditText) findViewById(R.id.jishu_content);
		jishu_content.setOnFocusChangeListener(new EditListener());
		/**
		 * 填充spinner
		 */
		jishu_type = (Spinner)findViewById(R.id.jishu_type);
		// If nothing is cached under technicalData, the screen shows an error and finishes, and
		// return stops the adapter from getting a null list.
		preferences = this.getSharedPreferences("mydatabase", MODE_PRIVATE);
		String data = preferences.getString("technicalData", null);
		if(data != null) {
			types = MyGson.getInstance().fromJson(data, new TypeToken<List<Menu>>(){}.getType());
		} else {
			show("类别获取失败");
			finish();
			return;
		}
		// ArrayAdapter labels each Menu with its toString.
		ArrayAdapter<Menu> adapter = new ArrayAdapter<Menu>(this, android.R.layout.simple_spinner_item, types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jishu_type.setAdapter(adapter);
		
		jishu_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				typeid = ((Menu)jishu_type.getSelectedItem()).getTypeid();
				System.out.println(typeid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		images_tip = (TextView)findViewById(R.id.images_tip);
		jishu_image = (ImageView)findViewById(R.id.jishu_image);
		jishu_submit = (Button)findViewById(R.id.jishu_submit);
		
		images_tip.setEnabled(false);
		
		jishu_image.setOnClickListener(new View.OnClickListener() {
			
			// 添加图片
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);						
				// Hide the keyboard first, then show the popup at the bottom of the window, raised
				// by 10 pixels.
				imm.hideSoftInputFromWindow(jishu_image.getWindowToken(),0);  //隐藏输入法
				popupWindow.showAtLocation((View) findViewById(R.id.jishu_image), Gravity.BOTTOM, 0, 10);//弹出设置图片框
			}
		});
		
		
		jishu_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check already shows the message for an empty field, so nothing is sent and
				// nothing more is needed here.
				if(check()){
					myDialog = new AlertDialog.Builder(TechnicalReleaseActivity.this).setMessage("提交中……").create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("title", jishu_title.getText().toString());
					// A visitor who is not logged in is posted under the guest label instead of
					// the placeholder name.
					params.put("author", "未登录".equals(getMemberName()) ? "游客" : getMemberName());
					params.put("typeid", typeid + "");
					// Html.toHtml turns the Spanned text into HTML, so styling and paragraphs
					// reach the server as markup.
					params.put("content", Html.toHtml(jishu_content.getText()));
					// Holds the address from the last successful upload, or null if no upload has
					// succeeded.
					params.put("imgurl", jishu_imageUrl);
					MyAsyncHttp.post("http://www.app-host.example/app0816menye/index.php?s=/java/javaReleaseNews", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String data) {
							Log.i(TAG, data);
							myDialog.dismiss();
							jsonTip = MyGson.getInstance().fromJson(data, JsonTip.class);
							// Status 1 means the post was accepted; this opens
							// TechnicalTypeActivity without finishing this screen. Any other
							// status only shows the server's message.
							if(jsonTip.getStatus() == 1) {
								show(jsonTip.getMessage() + "=-=");
								Intent intent = new Intent(getApplicationContext(), TechnicalTypeActivity.class); 
								startActivity(intent);
							} else {
								show(jsonTip.getMessage());
							}
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
						}
						
					});
				}
			}
		});
	}
	
	public boolean check() {
		boolean flag = false;
		
		// Text is trimmed, so whitespace alone counts as empty; the title is checked first, so
		// each call shows at most one message.
		if(jishu_title.getText().toString().trim().length() <= 0) {
			show("标题不能为空-=！");
		} else if(jishu_content.getText().toString().trim().length() <= 0) {
			show("内容不能为空-=！");
		}  else {
			flag = true;
		}
		return flag;
	}
	/**
	 * 获取相册或相机图片
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { //requestCode 标识调用者，resultCode 为回调结果，二次回调 data 为一个 Intent 类型的变量
		//调用相机
		if (JI_OK==requestCode) { 
			if(resultCode == RESULT_OK){
				Log.i(TAG, "相机");
	            Bundle bundle = data.getExtras();
	            Bitmap bitmap = (Bitmap) bundle.get("data");
	            System.out.println(bitmap.getRowBytes());
	            jishu_image.setImageBitmap(bitmap);
	            jishu_image.setScaleType(ScaleType.CENTER_CROP); //图片缩放方式
	            
	            // The file is named after the current time in milliseconds; a null path means
	            // saving failed, and then nothing is uploaded.
	            String imagepath = saveBitmap(bitmap, System.currentTimeMillis()+".jpg");
	            if(imagepath != null) {
					uploadImage(imagepath);
	            } else {
	            	show("获取图片路径失败！");
	            }
	        }
		} else if(CE_OK==requestCode){ //调用相册
			if (resultCode == RESULT_OK) { 
				Log.i(TAG, "相册");
				Uri uri = data.getData(); 				
				ContentResolver resolver = getContentResolver();  
			    Cursor cursor = resolver.query(uri, null, null, null, null);  
			    String path = null;
				// Only Uris that expose the MediaStore DATA column give a file path; any other Uri
				// leaves path null and ends in the error message.
				if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {      
			        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));//Context.getContentResolver().query()方法取得从外部其它的多媒体应用中(或相机)获取到的图片的存储路径。   
			        Log.i(TAG,  String.valueOf(path)); 
			    }    
				cursor.close();
				if(path != null) {
					// The preview is a downsampled copy, while uploadImage sends the original
					// file.
					jishu_image.setImageBitmap(getimage(path));//显示图片到 ImageView里  
					jishu_image.setScaleType(ScaleType.CENTER_CROP);
					uploadImage(path);
				} else {
					show("获取图片路径失败！");
				}
			}
		}
		// The popup is closed whatever the outcome, including a cancelled pick.
		popupWindow.dismiss();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 上传图片
	 */
	private void uploadImage(String filePath){
		images_tip.setVisibility(View.VISIBLE);
		// Submit stays disabled while the upload runs, so a post can't go out before
		// jishu_imageUrl is set; success, failure and an error status all enable it again.
		jishu_submit.setEnabled(false);
		RequestParams params = new RequestParams();
		if(filePath != null) {
			File file = new File(filePath);
			try {
				// If the file is missing, a message is shown but the request is still posted
				// without a file part.
				params.put("file", file);
			} catch (FileNotFoundException e) {
				show("没找到您上传的文件");
			}
		}
		MyAsyncHttp.post("http://www.app-host.example/app0816menye/index.php?s=/java/javaAddImage", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, data);
				Gson gson = new Gson();
				jsonTip = gson.fromJson(data, JsonTip.class); 
				if(jsonTip.getStatus() == 1) {
					show("上传图片成功");
					jishu_imageUrl = jsonTip.getMessage(); //上传成功后服务器返回图片地址
					images_tip.setVisibility(View.GONE);
					jishu_submit.setEnabled(true);
				} else {
					jishu_submit.setEnabled(true);
					show(jsonTip.getMessage());
				}
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Shows the upload's progress as bytes sent out of the total, for example
				// 20480/81920.
				images_tip.setText("上传图片中。。。" + bytesWritten + "/" + totalSize);
				super.onProgress(bytesWritten, totalSize);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				jishu_submit.setEnabled(true);
				show("上传图片失败");
			}
			
		});
		
	}
	
	/**
	 * Re-encodes as JPEG at quality 100, 95, 90 and so on until the result is at most 100 KB by
	 * integer division (under 102400 bytes) or quality falls below 0, then decodes it again. The
	 * width and height stay the same and only the JPEG quality drops.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  

		int options = 100;

		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

			options -= 5;// 每次都减少5

		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		System.out.println(bitmap.getWidth()+" : "+bitmap.getHeight());
		return bitmap;

	}
	
	
	/** 
     * 根据路径获得图片信息并按比例压缩，返回bitmap 
     */  
    private Bitmap getimage(String srcPath) {  
        // Two passes: the first, with inJustDecodeBounds, reads only the size. The second decodes
        // with inSampleSize. For example, 1920x1080 gives be = 1920/480 = 4, about 480x270;
        // 1080x1920 gives be = (int)2.4 = 2, about 540x960. When width equals height neither
        // branch runs and be stays 1.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();  
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true  
        newOpts.inJustDecodeBounds = true;   
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);// 此时返回bm为空  
 
        newOpts.inJustDecodeBounds = false;  
        int w = newOpts.outWidth;  
        int h = newOpts.outHeight;  
        float hh = 800f;// 这里设置高度为800f  
        float ww = 480f;// 这里设置宽度为480f  
        // 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可  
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
        // decodeFile returns null for a file it can't decode, and then null is returned without
        // compressing.
        return bitmap == null ? null : compressImage(bitmap);// 压缩好比例大小后再进行质量压缩  
    }   
    
    /**
     * When a field loses focus, runs check so the first empty field is reported at once; its
     * result is ignored.
     */
    class EditListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus) {
				check();
			}
		}
	}
}
