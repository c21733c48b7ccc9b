/*
 * Builds a tabbed news screen with one radio button per news category, and each tab swaps in a
 * NewsListFragment for its type id. The category list is read from the "menuData" preference when
 * it is there, otherwise fetched over HTTP and cached after a non-empty parse; menuInit then
 * builds the tabs and checks the first one. Checking a tab scrolls the tab strip to center it,
 * drops the header title into place with a short animation, and replaces the fragment only when
 * that animation ends. Back must be pressed twice within two seconds to exit.
 */
package com.rs.bsx.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rs.bsx.entity.Menu;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.fragment.NewsListFragment;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class NewsivActivity extends BaseActivity {
	private static final String TAG = "NewsivActivity";

	private List<Menu> menuList;
	private TextView title;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		
		// initHeader must run before init, because when the menu is cached, init reaches menuInit
		// at once and that writes into title.
		initHeader();
		init();
		initBottomMenu();
	}

	protected void init() {
		menuDataByAsync();
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.body_titleii);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initBottomMenu() {
		BottomFragment frag = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		// Passes a tab image id and the index 2 to the bottom fragment, which must already be
		// present in the news_list layout.
		frag.setImage(R.id.imageview_tab3, 2);
	}

	public void menuDataByAsync() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String news_menu_data = preferences.getString("menuData", null);
		// Once a menu is cached, the network is not asked again.
		if (news_menu_data != null) {
			Log.i("NewsivActivity", "preferences:" + news_menu_data);
			menuList = MyGson.getInstance().fromJson(news_menu_data,
					new TypeToken<List<Menu>>() {
					}.getType());
			menuInit();
		} else {
			MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
					"http://www.portal-demo.example/app0816menye/index.php?s=/java/javaNewsMenu",
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> resObj) {
							menuList = MyGson.getInstance().fromJson(
									resObj.result,
									new TypeToken<List<Menu>>() {
									}.getType());
							// An empty or null answer is not cached, or every later launch would
							// build its tabs from it.
							if (menuList == null || menuList.isEmpty()) {
								show(R.string.netfail);
								return;
							}
							SharedPreferences.Editor editor = preferences
									.edit();
							// The raw response is stored before menuInit, once it has given a menu.
							editor.putString("menuData", resObj.result);
							editor.commit();
							menuInit();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							show(R.string.netfail);
						}
					});
		}
	}

	public void menuInit() {
		final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.demo_head_title);
		RadioGroup rg = (RadioGroup) findViewById(R.id.demo_menu);
		for (Menu m : menuList) {
			RadioButton rb = (RadioButton) LayoutInflater
					.from(getApplicationContext()).inflate(
							R.layout.demo_title_radio, null);
			// The button id is the category's typeid, so findViewById(typeid) finds it later; type
			// ids must be distinct.
			rb.setId(m.getTypeid());
			rb.setText(m.getName());
			// Each tab is a quarter of the screen width, so four tabs fill the visible strip.
			rb.setLayoutParams(new RadioGroup.LayoutParams(get_widthPixels() / 4,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			rg.addView(rb);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				final int id = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(id);
				// Scroll target that puts the checked tab in the middle: its left edge minus half
				// the space beside one tab, plus 5 dp. On a 1080 px screen the tabs are 270 px
				// wide, so the tab at x 810 scrolls to 810 - 405 plus 5 dp.
				int x = (int) rb.getX()
						- (get_widthPixels() - get_widthPixels() / 4) / 2
						+ MyUtil.dip2px(NewsivActivity.this, 5);
				hsv.smoothScrollTo(x, 0);

				title.setText(rb.getText().toString());
				title.clearAnimation();
				ObjectAnimator oa = ObjectAnimator.ofFloat(title,
						"translationY", new float[] { -100f, 0f });
				oa.setDuration(80);
				oa.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// A new fragment is made on each check and carries the tab's id as
						// "typeid"; replace drops the previous tab's fragment.
						FragmentManager fm = getFragmentManager();
						NewsListFragment frag = new NewsListFragment();
						Bundle b = new Bundle();
						b.putInt("typeid", id);
						frag.setArguments(b);
						fm.beginTransaction()
								.replace(R.id.news_list_main, frag).commit();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				oa.start();
			}
		});

		// Checking the first tab fires the listener above, so the first category's list loads
		// without a tap.
		int id = menuList.get(0).getTypeid();
		((RadioButton) findViewById(id)).setChecked(true);
	}

	// 用户可按2次退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press, or a press more than 2000 ms after the last hint, shows the hint
			// and restarts the window; a second press inside the window exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().AppExit(this);
			}
			// Back presses are consumed here, so the default handling never finishes the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
