/*
 * Comment form for the item whose id comes in the "aid" intent extra. The submit button runs
 * check, which rejects empty or whitespace-only content. It then posts aid, the content and the
 * member name while a "submitting" dialog is shown. Status 1 shows the server's message and
 * finishes the screen; any other status or a network failure keeps it open.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

public class TechnicalReplyActivity extends BaseActivity {
	private static final String TAG = "TechnicalReplyActivity";

	private EditText reply_content;
	private Button reply_submit;
	
	private JsonTip jsonTip;
	private int aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_jishu_reply);
		init();
	}

	@Override
	protected void init() {
		initRight();
		this.findViewById(R.id.titleiii).setVisibility(View.GONE);
		mainTitle.setText("评论");
		// Defaults to 0 when the starting intent carries no "aid".
		aid = getIntent().getIntExtra("aid", 0);
		
		reply_content = (EditText)findViewById(R.id.reply_content);
		reply_content.setOnFocusChangeListener(new EditListener());
		reply_submit = (Button)findViewById(R.id.reply_submit);

		reply_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(check()) {
					myDialog = new AlertDialog.Builder(TechnicalReplyActivity.this).setMessage("提交中……").create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("aid", aid + "");
					params.put("content", reply_content.getText().toString());
					// Sent unchanged; unlike the post form, there is no guest substitution here.
					params.put("author", getMemberName());
					MyAsyncHttp.post("http://www.app-host.example/app0816menye/index.php?s=/java/javaReply", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String data) {
							Log.i(TAG, data);
							myDialog.dismiss();
							jsonTip = MyGson.getInstance().fromJson(data, JsonTip.class);
							// Finishing returns to the previous screen; on other statuses the text
							// stays so the user can resend.
							if(jsonTip.getStatus() == 1) {
								show(jsonTip.getMessage() + "=-=");
								finish();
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
		
		// Whitespace-only content counts as empty.
		if(reply_content.getText().toString().trim().length() <= 0) {
			show("内容不能为空-=！");
		}  else {
			flag = true;
		}
		return flag;
	}
	
	 /**
	  * When the field loses focus, runs check so an empty reply is reported at once; the result is
	  * ignored.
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
