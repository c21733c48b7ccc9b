package com.rs.bsx.ui;

import android.os.Bundle;

import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.widget.photoview.PhotoView;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 查看大图，双指缩放
 */
public class ImageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		init();
	}

	@Override
	protected void init() {
		PhotoView image = (PhotoView) findViewById(R.id.zoom_image_view);
		// URL_IMAGE is prefixed to the imageUrl extra, so callers pass only the path part, as
		// NQiyeAdapter does with logos.
		MyXbitmap.getInstance(this).display(image, URL_IMAGE + getIntent().getStringExtra("imageUrl"));
	}
}
