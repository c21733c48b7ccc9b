/*
 * Builds the profile tab screen. After the layout is set and the annotated views are injected, it
 * sets up the header, wires each menu row to a screen or an action, and highlights the fifth tab
 * in the shared bottom bar. The text1, text4 and text6 rows check isMember(); for a non-member
 * they show a prompt and open SMSLogActivity for a result instead. The text2 and text3 rows read
 * an article id and a phone number from ConfigInfoManager's config. A returned result code of 20
 * refreshes the two name fields, and the back key needs two presses within two seconds to exit.
 */
package com.rs.bsx.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public class NMoreActivity extends BaseActivity {
	private static final String TITLE = "我的";
	private static final String TAG = "NMoreActivity";
	private static final float EXPIRE = 24;
	private Context mContext = this;
	@ViewInject(R.id.more_icon)
	private ImageView icon;
	@ViewInject(R.id.more_name)
	private TextView mName;
	@ViewInject(R.id.more_company_name)
	private TextView qName;
	@ViewInject(R.id.textView1)
	private View text1;
	@ViewInject(R.id.textView2)
	private View text2;
	@ViewInject(R.id.textView3)
	private View text3;
	@ViewInject(R.id.textView4)
	private View text4;
	@ViewInject(R.id.textView5)
	private View text5;
	@ViewInject(R.id.textView6)
	private View text6;
	@ViewInject(R.id.textView7)
	private View text7;
	@ViewInject(R.id.textView8)
	private View text8;
	@ViewInject(R.id.textView9)
	private View text9;

	/**
	 * Time in ms of the last back press that showed the exit prompt; starting at 0 means the first
	 * press always shows the prompt.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nmore);
		// Must run after setContentView so ViewUtils can find the @ViewInject ids in the inflated
		// layout; init() dereferences those fields right after.
		ViewUtils.inject(this);

		// init() uses the injected views, and initBottomMenu() needs the frag_bottom fragment
		// declared in this layout.
		initHeader();
		init();
		initBottomMenu();

	}

	private void initHeader() {
		// Hides two of the four title slots, puts the screen title in the centre slot and turns
		// the right slot into a button that opens OptionActivity.
		this.findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		this.findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView) this.findViewById(R.id.body_titleii)).setText(TITLE);
		TextView right = (TextView) this.findViewById(R.id.body_titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("设置");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NMoreActivity.this,
						OptionActivity.class);
				startActivity(intent);
				NMoreActivity.this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

	}

	@Override
	protected void init() {
		// The cast requires more_icon to start with a bitmap drawable from the layout; that bitmap
		// is replaced by a rounded copy sized from 80dp through MyUtil.dip2px.
		BitmapDrawable bd = (BitmapDrawable) icon.getDrawable();
		Bitmap bp = bd.getBitmap();
		icon.setImageBitmap(MyUtil.roundImage(bp, MyUtil.dip2px(mContext, 80)));
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 100 is not examined in onActivityResult; only the result code
				// decides whether the names are refreshed.
				startActivityForResult(new Intent(mContext, SMSLogActivity.class), 100);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
		});
		// Names come from the BaseActivity helpers at creation and are replaced later only through
		// onActivityResult.
		mName.setText(getMemberName());
		qName.setText(getQiyeName());
		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Members go straight to the target screen. Others get a toast and the login
				// screen sliding in from the bottom, the same pattern used by text4 and text6.
				if(isMember()){
					startActivity(new Intent(mContext, NRegQiyeActivity.class));
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}else{
					show("请先登录");
					startActivityForResult(new Intent(mContext, SMSLogActivity.class), 100);
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_bottom_out);
				}

			}
		});
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FreeWebActivity.class);
				// The config's tip1 value is appended as the article id to the news-view URL,
				// which FreeWebActivity receives as the "url" extra.
				String aid = ConfigInfoManager.getInstance(mContext)
						.getConfig().getTip1();
				intent.putExtra(
						"url",
						"http://www.sample-host.example/app0816menye/index.php?s=/java/javaNewsView/aid/"
								+ aid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = ConfigInfoManager.getInstance(mContext)
						.getConfig().getTel();
				// Dials the tel value from the same config object.
				MyUtil.call(mContext, phoneNum);
			}
		});
		text4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isMember()){
					startActivity(new Intent(mContext, SMSRegEditActivity.class));
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}else{
					show("请先登录");
					startActivityForResult(new Intent(mContext, SMSLogActivity.class), 100);
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_bottom_out);
				}
			}
		});
		text5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, CarActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		text6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isMember()){
					startActivity(new Intent(mContext, GongQiuReleaseActivity.class));
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}else{
					show("请先登录");
					startActivityForResult(new Intent(mContext, SMSLogActivity.class), 100);
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_bottom_out);
				}
			}
		});
		text7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike text1, text4 and text6, this row opens the login screen without checking
				// membership.
				startActivityForResult(new Intent(mContext, SMSLogActivity.class), 100);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
		});
		text8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SMSRegActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		text9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear stored data, then restart from the launcher
				preferences = getSharedPreferences("mydatabase",MODE_PRIVATE);
				preferences.edit().clear();
	        	boolean isLogout = preferences.edit().clear().commit();
	        	if(isLogout){
	        		show("缓存清除成功=-,即将重新启动程序");
	        		startActivity(new Intent(getApplicationContext(), LauncheriiActivity.class));
	        	}
			}
		});
		

	}

	private void initBottomMenu() {
		// Casts the frag_bottom fragment to BottomFragment and marks tab 5 (index 4) as current.
		BottomFragment bottomFragment = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bottomFragment.setImage(R.id.imageview_tab5, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 is the only one acted on, and the returned data is then read for its
		// "mName" and "qName" extras.
		if (20 == resultCode) {
			mName.setText(data.getStringExtra("mName"));
			qName.setText(data.getStringExtra("qName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: presses at 10000 and 11500 ms are 1500 ms apart, so the second one exits;
			// presses at 10000 and 12500 ms are 2500 ms apart, so the prompt shows again and the
			// window restarts.
			if (System.currentTimeMillis() - exitTime > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().AppExit(this);
			}
			// Returning true consumes the back key, so the default handling never finishes the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On a new thread, connects a non-blocking channel to a fixed address and polls
	 * finishConnect() until it returns true, then closes the channel in finally; nothing is read
	 * or written.
	 */
	public void socketDemo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SocketChannel socketChannel = null;
				try {
					// 打开一个连接
					socketChannel = SocketChannel.open();

					// In non-blocking mode connect() can return before the connection completes,
					// which is why the loop below keeps calling finishConnect().
					socketChannel.configureBlocking(false);
					socketChannel.connect(new InetSocketAddress(
							"192.168.1.117", 8080));
					while (true) {
						if (socketChannel.finishConnect()) {
							break;
						}
						System.out.println("789456123");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						socketChannel.close();
					} catch (IOException e) {
					}
				}
			}
		}).start();
	}
}
