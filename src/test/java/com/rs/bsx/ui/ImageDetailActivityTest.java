package com.rs.bsx.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

public class ImageDetailActivityTest extends AppTestBase {

	@Test
	public void showsTheImageOfItsExtra() throws Exception {
		ImageDetailActivity a = start(ImageDetailActivity.class, new Intent().putExtra("imageUrl", "gongqiu_1.png"));
		ImageView image = (ImageView) a.findViewById(R.id.zoom_image_view);
		// This waits until the decoded bitmap is shown, 32 px wide like the stub picture.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32);
	}
}
