/*
 * Shows a remote image through the shared ImageLoader and, while it downloads, draws a frame from
 * imageResources as a progress indicator. display stores the url and calls load. The loader's
 * callbacks move currState between unloaded, loading and loaded, and the progress listener steps
 * loadCurrent through the frames. If the download fails, the view shows a broken-image drawable
 * and loads the local file of a matching OfflineImage row instead. A click retries an unloaded
 * image or, outside zoom mode, opens ZoomImageActivity for the loaded url.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.ZoomImageActivity;
import com.lanvalia.bean.OfflineImage;
import com.lanvalia.utils.Log;
import com.renvizo.app.util.APPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

import net.tsz.afinal.FinalDb;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageLoaderView extends ImageView implements View.OnClickListener {
	private String url;
	/**
	 * currState takes one of these three values, and onClick reads it to choose between retrying
	 * and opening the zoom screen.
	 */
	private final static int STATE_UNLOAD = 0;
	private final static int STATE_LOADING = 1;
	private final static int STATE_LOADED = 2;
	private int currState = STATE_UNLOAD;
	/**
	 * When true, each successful load attaches a PhotoViewAttacher and clicks never open
	 * ZoomImageActivity. Only the boolean constructor sets it, and that constructor does not
	 * register the click listener.
	 */
	private boolean isZoom = false;

	public ImageLoaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ImageLoaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ImageLoaderView(Context context, boolean isZoom) {
		super(context);
		this.isZoom = isZoom;
	}

	public ImageLoaderView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		this.setOnClickListener(this);
	}

	public void display(String url) {
		this.url = url;
		load();
	}

	private void load() {
		// A null or empty url is ignored, so the view keeps whatever it already showed.
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, this, null,
					new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							currState = STATE_UNLOAD;
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							currState = STATE_LOADED;
							if (isZoom) {
								// PhotoViewAttacher adds pinch and pan zoom to this view, and
								// update() makes it recompute its layout for the bitmap just set.
								PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(
										ImageLoaderView.this);
								photoViewAttacher.update();
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							currState = STATE_UNLOAD;
							setImageResource(R.drawable.image_break);
							
							Log.e("imageLoader", "url=" + url);
							// fall back to an offline copy of the image, if one was saved
							FinalDb finalDb = AppContext.getFinalDb();
							// Single quotes in the url are doubled so that it stays inside the
							// quoted SQL literal. Because the clause uses like, any % or _ in the
							// url still acts as a wildcard. Only the first matching row is used.
							List<OfflineImage> offlineImages = finalDb.findAllByWhere(OfflineImage.class, " url like '" + url.replace("'", "''") + "' ");
							if (offlineImages!=null && offlineImages.size()>0) {
								// This fallback load registers no progress listener, so the first
								// loading frame stays up until the load finishes.
								ImageLoader.getInstance().displayImage(
										"file://" + offlineImages.get(0).fullname, 
										ImageLoaderView.this, 
										null,
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												currState = STATE_LOADING;
												loadCurrent = 0;
												setImageResource(imageResources[loadCurrent]);
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												currState = STATE_UNLOAD;
												setImageResource(R.drawable.image_break);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												currState = STATE_LOADED;
												if (isZoom) {
													PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(
															ImageLoaderView.this);
													photoViewAttacher.update();
												}
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
												currState = STATE_UNLOAD;
											}
										});
								currState = STATE_LOADED;
							}
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							currState = STATE_LOADING;
							// Resetting loadCurrent to 0 matches the frame just set, so the
							// progress listener swaps drawables only when its computed index
							// actually moves.
							loadCurrent = 0;
							setImageResource(imageResources[loadCurrent]);
						}

					}, getProgressListener());
		}
	}

	@Override
	public void onClick(View v) {
		// A click during STATE_LOADING matches no case and is ignored.
		switch (currState) {
		case STATE_UNLOAD:
			load();
			break;

		case STATE_LOADED:
			if (!isZoom) {
				Intent intent = new Intent(getContext(), ZoomImageActivity.class);
				intent.putExtra("url", url);
				APPUtils.startActivity(getContext(), intent);
			}
			break;
		}
	}

	private static final int[] imageResources = new int[] {
			R.drawable.image_loading,
			R.drawable.image_loading_10,
			R.drawable.image_loading_20,
			R.drawable.image_loading_30,
			R.drawable.image_loading_40,
			R.drawable.image_loading_50,
			R.drawable.image_loading_60,
			R.drawable.image_loading_70,
			R.drawable.image_loading_80,
			R.drawable.image_loading_90,
			R.drawable.image_loading_100,
			R.drawable.image_loading_110,
			R.drawable.image_loading_120 };
	/**
	 * Index into imageResources of the frame now shown. onLoadingStarted and the progress listener
	 * share it.
	 */
	private int loadCurrent = 0;

	private ImageLoadingProgressListener getProgressListener() {
		ImageLoadingProgressListener loaderListener = new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view,
					int current, int total) {
				// Maps bytes read onto frames 0 to 12. For example, current 512 of total 1024
				// gives 512 * 12 / 1024 = 6, which is image_loading_60, and current equal to total
				// gives the last frame.
				int index = current * (imageResources.length - 1) / total;
				if (index != loadCurrent) {
					loadCurrent = index;
					setImageResource(imageResources[loadCurrent]);
				}
			}
		};
		return loaderListener;
	}
}
