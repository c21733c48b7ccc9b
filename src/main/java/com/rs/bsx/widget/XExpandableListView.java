package com.rs.bsx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载更多的可展开列表，头部占第0行
 */
public class XExpandableListView extends ExpandableListView {
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private float lastY = -1;
	private float downY;
	private IXExpandableListListener listListener;
	private XListViewHeader header;
	private boolean enablePullLoad;

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new XListViewHeader(this);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
	}

	public void setXExpandableListListener(IXExpandableListListener l) {
		listListener = l;
	}

	public void stopRefresh() {
		header.stop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = downY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			header.pull(ev.getRawY() - lastY);
			lastY = ev.getRawY();
			break;
		default:
			lastY = -1;
			if (header.release() && listListener != null) {
				listListener.onRefresh();
			} else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& downY - ev.getRawY() > PULL_LOAD_MORE_DELTA && listListener != null) {
				// 在底部上拉
				listListener.onLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXExpandableListListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
