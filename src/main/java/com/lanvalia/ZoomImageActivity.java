/*
 * Builds the screen in code: one ImageLoaderView, created with true as its second argument, fills
 * the activity on a black background and is given the "url" extra to display.
 */
package com.lanvalia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.lanvalia.widget.ImageLoaderView;

/**
 * Shows the image of extra "url" full screen; it can be zoomed and dragged.
 */
public class ZoomImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoaderView imageView = new ImageLoaderView(this, true);
		imageView.setBackgroundColor(Color.BLACK);
		setContentView(imageView);
		imageView.display(getIntent().getStringExtra("url"));
	}
}
