/*
 * ImageView that loads its picture from a URL through Universal Image Loader.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RemoteImageView extends ImageView {

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		// ImageLoader must be initialised with a configuration before the first call; loading and
		// caching happen inside the library.
		ImageLoader.getInstance().displayImage(url, this);
	}
}
