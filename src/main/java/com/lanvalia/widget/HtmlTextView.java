/*
 * TextView that renders an HTML string together with its images. Rendering waits until the view
 * has a width, because images can be scaled to that width. Images missing from AsyncImageCache
 * show a placeholder while DownloadTask fetches them. Each finished download stores its image and
 * renders the whole HTML again, so getDrawable then finds the image in the cache.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.app.core.AsyncImageCache;
import com.renvizo.app.core.CustomerHttpClient;

public class HtmlTextView extends TextView {

	private String html = "";
	private boolean isImgMatchWidth = true;
	/**匹配 TextView的宽度*/
	public void setImgMatchWidth(boolean isImgMatchWidth) {
		this.isImgMatchWidth = isImgMatchWidth;
	}

	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {

			Drawable drawable = AsyncImageCache.getImageCache(source);
			if (drawable != null) {
				int width, height;
				// Scales the image to the view width and keeps its aspect ratio. Example: a width
				// of 720 and an image of 360 by 200 gives a height of 720 / 360 * 200 = 400.
				if (isImgMatchWidth) {
					width = getWidth();
					height = (int) (1.0 * getWidth()
							/ drawable.getIntrinsicWidth() * drawable
							.getIntrinsicHeight());

				} else {
					width = drawable.getIntrinsicWidth();
					height = drawable.getIntrinsicHeight();
				}
				drawable.setBounds(0, 0, width, height);
			} else {
				// A download starts on every render while the image is still uncached. A failed
				// download leaves the placeholder in place.
				new DownloadTask().execute(source);
				drawable = getResources().getDrawable(
						R.drawable.umeng_socialize_share_pic);
			}
			return drawable;
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The width is 0 until layout, which would give images zero size, so the render
			// retries every 10 ms until the view has been measured.
			if (getWidth() > 0) {
				setText(Html.fromHtml(html, imageGetter, null));
			} else {
				sendEmptyMessageDelayed(0, 10);
			}
		}
	};

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHtmlMessage(String html) {
		this.html = html;
		// The render is posted rather than run at once, so the width check in the handler comes
		// first.
		handler.sendEmptyMessage(0);
	}

	private class DownloadTask extends AsyncTask<String, Void, String> {
		private String mTaskUrl;
		private Bitmap bitmap;

		public void onPreExecute() {
			super.onPreExecute();
		};

		public String doInBackground(String... params) {
			mTaskUrl = params[0];
			try {
				bitmap = CustomerHttpClient.getBitmap(mTaskUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mTaskUrl;
		}

		public void onPostExecute(String url) {
			super.onPostExecute(url);
			// 完成图片加载后执行
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(bitmap);
				AsyncImageCache.saveDrawable(mTaskUrl, drawable);
				// Renders the latest html, so a download that finishes after setHtmlMessage was
				// called again applies to the new text.
				setText(Html.fromHtml(html, imageGetter, null));
			}
		}
	}
}
