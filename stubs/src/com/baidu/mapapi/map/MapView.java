// Stand-in for the Baidu map view (not served by a registry; no map tiles here): a plain view that draws its map's markers, image and title, placed by their coordinates so that all fit in the view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(232, 240, 216));
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (MarkerOptions m : map.getMarkers()) {
			minLat = Math.min(minLat, m.getPosition().latitude);
			maxLat = Math.max(maxLat, m.getPosition().latitude);
			minLng = Math.min(minLng, m.getPosition().longitude);
			maxLng = Math.max(maxLng, m.getPosition().longitude);
		}
		float pad = getWidth() / 6f;
		for (MarkerOptions m : map.getMarkers()) {
			float x = pad + (float) ((m.getPosition().longitude - minLng) / Math.max(maxLng - minLng, 1e-9)) * (getWidth() - 2 * pad);
			float y = pad + (float) ((maxLat - m.getPosition().latitude) / Math.max(maxLat - minLat, 1e-9)) * (getHeight() - 2 * pad);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), m.getIcon().resourceId);
			canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
			if (m.getTitle() != null) {
				canvas.drawText(m.getTitle(), x + icon.getWidth() / 2f, y, paint);
			}
		}
	}
}
