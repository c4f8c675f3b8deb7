/*
 * Two-level image cache keyed by URL: soft references in a static map, backed by PNG files under
 * an images folder in the app cache dir. getImageCache checks memory, then decodes the file and
 * puts the result back into memory; saveDrawable writes to both levels. Both methods lock the
 * class.
 */
package com.renvizo.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanvalia.AppContext;
import com.renvizo.app.util.APPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：内存(软引用) + 应用缓存目录文件
 */
public class AsyncImageCache {

	private static Map<String, SoftReference<Drawable>> mCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * Creates the folder on every call, so a cleared cache dir still works; the file name is
	 * APPUtils.getHashKey of the URL.
	 */
	private static File cacheFile(String url) {
		File dir = new File(AppContext.getInstance().getCacheDir(), "images");
		dir.mkdirs();
		return new File(dir, APPUtils.getHashKey(url));
	}

	/** 没有缓存时返回null */
	public static synchronized Drawable getImageCache(String url) {
		SoftReference<Drawable> ref = mCache.get(url);
		// A soft reference cleared by the collector counts as a miss and falls through to the
		// file.
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		File file = cacheFile(url);
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bm != null) {
				Drawable d = new BitmapDrawable(AppContext.getInstance().getResources(), bm);
				mCache.put(url, new SoftReference<Drawable>(d));
				return d;
			}
		}
		return null;
	}

	public static synchronized void saveDrawable(String url, Drawable drawable) {
		mCache.put(url, new SoftReference<Drawable>(drawable));
		// Only bitmap drawables reach disk; other drawables stay in memory only.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			try {
				FileOutputStream out = new FileOutputStream(cacheFile(url));
				((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				com.lanvalia.utils.Log.e("AsyncImageCache", "save " + url + ": " + e.getMessage());
			}
		}
	}
}
