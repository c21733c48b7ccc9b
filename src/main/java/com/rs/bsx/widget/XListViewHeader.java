package com.rs.bsx.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 下拉刷新的列表头部（XListView、XExpandableListView共用）：跟随手指拉出，松开时拉过头部高度就刷新
 */
class XListViewHeader {
	private static final float OFFSET_RADIO = 1.8f;

	private ListView list;
	private View content;
	private View arrow;
	private View progress;
	private TextView hint;
	TextView time;
	private int height;
	private boolean refreshing = false;

	XListViewHeader(ListView list) {
		this.list = list;
		View header = LayoutInflater.from(list.getContext()).inflate(R.layout.xlistview_header, list, false);
		content = header.findViewById(R.id.xlistview_header_content);
		arrow = header.findViewById(R.id.xlistview_header_arrow);
		progress = header.findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) header.findViewById(R.id.xlistview_header_time);
		height = content.getLayoutParams().height;
		setHeight(0);
		list.addHeaderView(header, null, false);
	}

	void setVisible(boolean visible) {
		content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void setHeight(int h) {
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		lp.height = Math.max(0, h);
		content.setLayoutParams(lp);
	}

	private void setState(boolean ready) {
		arrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		progress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		hint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	/**
	 * 手指移动：列表在顶部时拉出头部，返回是否拉了头部
	 */
	boolean pull(float deltaY) {
		int visibleHeight = content.getLayoutParams().height;
		if (!refreshing && list.getFirstVisiblePosition() == 0 && (visibleHeight > 0 || deltaY > 0)) {
			setHeight((int) (visibleHeight + deltaY / OFFSET_RADIO));
			setState(visibleHeight > height);
			list.setSelection(0);
			return true;
		}
		return false;
	}

	/**
	 * 手指抬起：拉过头部高度时开始刷新并返回true，否则收回
	 */
	boolean release() {
		if (!refreshing && content.getLayoutParams().height > height) {
			refreshing = true;
			setState(false);
			setHeight(height);
			return true;
		} else if (!refreshing) {
			setHeight(0);
		}
		return false;
	}

	void stop() {
		if (refreshing) {
			refreshing = false;
			setState(false);
			setHeight(0);
		}
	}
}
