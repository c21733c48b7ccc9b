package com.rs.bsx.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片
 */
public class PhotoView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	private ScaleGestureDetector detector;
	private float scale = 1f;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, this);
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// 放大时不让ViewPager翻页
		getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector d) {
		scale = Math.max(1f, Math.min(3f, scale * d.getScaleFactor()));
		setPivotX(d.getFocusX());
		setPivotY(d.getFocusY());
		setScaleX(scale);
		setScaleY(scale);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector d) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector d) {
	}
}
