/*
 * A full-screen image viewer with drag, pinch zoom and save-to-gallery. showImage stores the URL
 * in a static field and starts the activity. onCreate then runs GetDataTask, which takes the image
 * from AsyncImageCache or downloads it, and wraps it in a ViewArea. ViewArea fits a TouchView to
 * the screen, and TouchView moves and resizes itself by touch, snapping back inside the screen
 * when the finger lifts. Save inserts the loaded bitmap into MediaStore and asks the media scanner
 * to index the file.
 */
package com.lanvalia.app.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvalia.R;
import com.renvizo.app.core.AsyncImageCache;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.util.APPUtils;

import java.io.File;

public class ImageShowActivity extends Activity {

	private Activity mContext;
	private RelativeLayout mImageViewLayout;
	/**
	 * Static so that showImage can pass the URL to the new instance without intent extras. Every
	 * instance reads the last URL stored.
	 */
	private static String mUrl;
	/**
	 * Set only once an image has loaded. Until then the save button does nothing.
	 */
	private Bitmap mBitmap;

	public static void showImage(Context context, String url) {
		Intent intent = new Intent(context, ImageShowActivity.class);
		context.startActivity(intent);
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// The title and fullscreen flags are set before setContentView, which Android requires for
		// window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.common_imageshow_layout);
		ImageButton btnBack = (ImageButton) this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mOnMyClickListener);
		ImageButton btnSave = (ImageButton) this.findViewById(R.id.btn_save);
		btnSave.setOnClickListener(mOnMyClickListener);
		mImageViewLayout = (RelativeLayout) this
				.findViewById(R.id.image_view_layout);
		new GetDataTask().execute((Void) null);
	}

	private class GetDataTask extends AsyncTask<Void, Void, Drawable> {
		@Override
		protected Drawable doInBackground(Void... params) {
			Drawable drawable = null;
			try {
				// 加载图片
				drawable = AsyncImageCache.getImageCache(mUrl);
				// Falls back to a network download only on a cache miss. Any exception leaves the
				// drawable null, and the failure toast then shows.
				if (drawable == null) {
					Bitmap bm = CustomerHttpClient.getBitmap(mUrl);
					if (bm != null) {
						drawable = new BitmapDrawable(bm);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null) {
				LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				// Assumes the drawable is a BitmapDrawable, which holds for a downloaded image.
				// ViewArea makes the same cast.
				mBitmap = ((BitmapDrawable) result).getBitmap();
				ViewArea av = new ViewArea(mContext, result);
				av.setGravity(Gravity.CENTER);
				mImageViewLayout.removeAllViews();
				mImageViewLayout.addView(av, parm);
			} else {
				APPUtils.toast(mContext, getResources().getString(R.string.loading_fail));
			}
			super.onPostExecute(result);
		}
	}

	private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				APPUtils.closeActivity(mContext);
				break;
			case R.id.btn_save:
				if (mBitmap != null) {
					ContentResolver cr = mContext.getContentResolver();
					// insertImage returns the new content URI as a string, or null when the insert
					// failed.
					String url = MediaStore.Images.Media.insertImage(cr, mBitmap, "", "");
					if (url == null) {
						APPUtils.toast(mContext, "保存图片失败!");
						break;
					}
					// The scanner is told only when the saved row has a file path.
					String path = getFilePathByContentResolver(mContext, Uri.parse(url));
					if (path != null) {
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(path));
						intent.setData(uri);
						mContext.sendBroadcast(intent);
					}
					APPUtils.toast(mContext, "成功保存图片到相册!");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * uri转路径
	 */
	private String getFilePathByContentResolver(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		// Reads the DATA column of the inserted row to get a real file path for the scanner
		// broadcast.
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		String filePath = null;
		if (c == null) {
			// A missing cursor is treated as an error and thrown, not returned as null.
			throw new IllegalArgumentException("Query on " + uri
					+ " returns null result.");
		}
		try {
			// No path is returned unless the query yields exactly one row.
			if ((c.getCount() != 1) || !c.moveToFirst()) {
			} else {
				filePath = c.getString(c
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			c.close();
		}
		return filePath;
	}

	/**
	 * Sizes its TouchView to fit the screen while keeping the image's aspect ratio.
	 */
	class ViewArea extends LinearLayout {

		private TouchView imageView;

		private int imgDisplayW; // 手机屏幕宽度
		private int imgDisplayH; // 手机屏幕高度
		private int imgW; // 被加载图片宽度
		private int imgH; // 被加载图片高度

		public ViewArea(Context context, Drawable drawable) {
			super(context);
			// 获取图片对象，原始大小，作为判断依据
			imgDisplayW = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();
			imgDisplayH = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight();
			imageView = new TouchView(context, imgDisplayW, imgDisplayH);
			imageView.setImageDrawable(drawable);

			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap img = bd.getBitmap();
			imgW = img.getWidth();
			imgH = img.getHeight();

			// Each side is first clamped to the screen separately. The side that shrank more then
			// sets the scale for the other side.
			int layout_w;
			if (imgW > imgDisplayW) { // 图片宽度超过屏幕宽度的时候，按屏幕宽度显示
				layout_w = imgDisplayW;
			} else { // 原始宽度显示
				layout_w = imgW;
			}

			int layout_h;
			if (imgH > imgDisplayH) { // 图片高度超过屏幕高度的时候，按屏幕高度显示
				layout_h = imgDisplayH;
			} else { // 原始高度显示
				layout_h = imgH;
			}

			// 截图的长宽比：按缩得较多的一边等比缩放另一边
			if ((float) layout_w / imgW <= (float) layout_h / imgH) { // 适应宽度
				// Example with a 1080×1920 screen and a 2160×1080 image: the clamp gives
				// 1080×1080, the width ratio 0.5 is below the height ratio 1.0, so the height
				// becomes 1080×0.5 = 540 and the view is 1080×540.
				layout_h = (int) ((imgH) * ((float) layout_w / imgW));
			} else { // 适应高度
				layout_w = (int) ((imgW) * ((float) layout_h / imgH));
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					layout_w, layout_h);
			imageView.setLayoutParams(params);
			addView(imageView);
		}
	}

	/**
	 * Moves and resizes itself by calling layout and setFrame directly, not through a matrix.
	 * screenW and screenH bound the snap-back on release.
	 */
	class TouchView extends ImageView {
		private int screenW;
		private int screenH;

		public TouchView(Context context, int w, int h) {
			super(context);

			this.setPadding(0, 0, 0, 0);
			screenW = w;
			screenH = h;
		}

		/**
		 * NONE, DRAG or ZOOM. BIGGER and SMALLER are used only as setScale flags.
		 */
		private int mode = NONE;// 初始状态
		static final int NONE = 0;
		static final int DRAG = 1;
		static final int ZOOM = 2;
		static final int BIGGER = 3;
		static final int SMALLER = 4;
		/**
		 * The fraction of the current size added to or removed from each side per zoom step. At
		 * 200 px wide, one step moves each edge by 8 px.
		 */
		private float scale = 0.04f;

		/**
		 * start is the touch offset inside the view. stop is the latest raw screen point.
		 */
		private int start_x;
		private int start_y;
		private int stop_x;
		private int stop_y;
		private TranslateAnimation trans;

		private float beforeLenght; // 两触点距离
		private float afterLenght; // 两触点距离

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The mask removes the pointer index, so second-finger down and up events match the
			// POINTER cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			/*
			 * 第一個手指按下事件，只会触发一次
			 */
			case MotionEvent.ACTION_DOWN:

				mode = DRAG;
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();

				start_x = stop_x - getLeft();
				start_y = stop_y - getTop();

				if (event.getPointerCount() == 2) {
					beforeLenght = spacing(event);
				}

				break;
			/*
			 * 多个手指按下事件
			 */
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger closer than 10 px to the first does not enter zoom mode.
				if (spacing(event) > 10f) {
					mode = ZOOM;
					beforeLenght = spacing(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (mode == DRAG) {

					// The view is placed from the raw point of the previous event, and stop is
					// updated afterwards, so the drag trails the finger by one event.
					setPosition(stop_x - start_x, stop_y - start_y, stop_x
							+ getWidth() - start_x, stop_y - start_y
							+ getHeight());
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
				} else if (mode == ZOOM) {

					if (spacing(event) > 10f) {
						afterLenght = spacing(event);
						// A step is taken only when the finger spread has changed by more than 5
						// px. Shrinking and growing both stop once the view is 70 px wide or
						// narrower.
						float gapLenght = afterLenght - beforeLenght;
						if (gapLenght == 0) {

						} else if (Math.abs(gapLenght) > 5f) {
							if (getWidth() > 70) {

								if (gapLenght > 0) {
									this.setScale(scale, BIGGER);
								} else {

									this.setScale(scale, SMALLER);
								}
								// Resetting the baseline makes each step depend on the change
								// since the last step, not since the fingers first went down.
								beforeLenght = afterLenght;
							}
						}
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				int disX = 0, disY = 0;
				// A view no taller than the screen is pulled fully on screen. A taller one is
				// pulled only to close a gap at the top or bottom. disY keeps the offset that the
				// animation below starts from.
				if (getHeight() <= screenH) {
					if (getTop() < 0) {
						disY = getTop();
						layout(getLeft(), 0, getRight(), 0 + getHeight());
					} else if (getBottom() >= screenH) {

						disY = getHeight() - screenH + getTop();
						layout(getLeft(), screenH - getHeight(), getRight(),
								screenH);
					}
				} else {
					int Y1 = getTop();
					// This is bottom minus screenH, so a negative value means empty space below
					// the image.
					int Y2 = getHeight() - screenH + getTop();

					if (Y1 > 0) {
						disY = Y1;
						layout(getLeft(), 0, getRight(), 0 + getHeight());
					} else if (Y2 < 0) {
						disY = Y2;
						layout(getLeft(), screenH - getHeight(), getRight(),
								screenH);
					}
				}

				// The same rule is applied horizontally, using the vertical position already
				// corrected above.
				if (getWidth() <= screenW) {
					if (getLeft() < 0) {

						disX = getLeft();
						layout(0, getTop(), 0 + getWidth(), getBottom());
					} else if (getRight() > screenW) {

						disX = getWidth() - screenW + getLeft();
						layout(screenW - getWidth(), getTop(), screenW,
								getBottom());
					}
				} else {
					int X1 = getLeft();
					int X2 = getWidth() - screenW + getLeft();

					if (X1 > 0) {
						disX = X1;
						layout(0, getTop(), 0 + getWidth(), getBottom());
					} else if (X2 < 0) {
						disX = X2;
						layout(screenW - getWidth(), getTop(), screenW,
								getBottom());
					}
				}
				// Grows the view until both sides are at least 100 px. Each pass adds at least 2
				// px per dimension, so the loop ends.
				while (getHeight() < 100 || getWidth() < 100)
					this.setScale(scale, BIGGER);

				if (!(disX == 0 && disY == 0)) {

					// The view is already at its snapped place. The animation starts at the old
					// offset and slides to zero over 500 ms.
					trans = new TranslateAnimation(disX, 0, disY, 0);
					trans.setDuration(500);
					this.startAnimation(trans);
				}

				mode = NONE;

				break;

			/*
			 * 有手指离开屏幕，但屏幕还有触点（手指）
			 */
			case MotionEvent.ACTION_POINTER_UP:

				// Lifting either of two fingers ends the zoom. Further moves are ignored until the
				// next first-finger down.
				mode = NONE;
				break;

			}
			return true;

		}

		private void setScale(float step, int flag) {

			if (flag == BIGGER) {
				// At least one pixel a side, or a small image would never grow.
				this.setFrame(this.getLeft() - Math.max(1, (int) (this.getWidth() * step)),
						this.getTop() - Math.max(1, (int) (this.getHeight() * step)),
						this.getRight() + Math.max(1, (int) (this.getWidth() * step)),
						this.getBottom() + Math.max(1, (int) (this.getHeight() * step)));
			} else if (flag == SMALLER) {

				// Shrinking has no one-pixel minimum, so below 25 px a side the step truncates to
				// 0 and the size stops changing.
				this.setFrame(this.getLeft() + (int) (this.getWidth() * step),
						this.getTop() + (int) (this.getHeight() * step),
						this.getRight() - (int) (this.getWidth() * step),
						this.getBottom() - (int) (this.getHeight() * step));
			}

		}

		private float spacing(MotionEvent event) {
			// Reads pointers 0 and 1, so it must only be called while two fingers are down.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		private void setPosition(int left, int top, int right, int bottom) {
			this.layout(left, top, right, bottom);
		}
	}
}
