/*
 * ImageView that plays an animated GIF from a URL as its background. setGifUrl starts a background
 * task that looks in three places in turn. First it checks a static in-memory map of soft
 * references shared by all instances, then a file under the gif_ad directory of external storage,
 * and finally the network, saving the download to that file. GifHelper turns the GIF into a
 * looping AnimationDrawable, which is started on the UI thread.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.lanvalia.widget.utils.GifHelper;
import com.renvizo.app.util.APPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GifImageView extends ImageView {

	private static final String GIF_PATH = "/gif_ad/";
	/**
	 * Uses the same hashed file name as the disk copy for its keys. Soft references let the system
	 * reclaim the drawables under memory pressure, after which the file is read again.
	 */
	private static Map<String, SoftReference<AnimationDrawable>> gifCache = new HashMap<String, SoftReference<AnimationDrawable>>();

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGifUrl(String url) {
		// Each call runs its own task, and whichever task finishes last sets the background.
		new MyTask().execute(url);
	}

	private class MyTask extends
			AsyncTask<String, Void, AnimationDrawable> {

		protected AnimationDrawable doInBackground(String... params) {
			AnimationDrawable result = null;
			// 判断是否已经缓存
			String fileName = APPUtils.getHashKey(params[0]) + ".gif";
			SoftReference<AnimationDrawable> cache = gifCache.get(fileName);
			// Both checks are needed: a put after a failed parse stores a reference to null, and a
			// reclaimed reference also reads as null.
			if (cache != null && cache.get() != null) {
				Log.e("缓存存在", "加载缓存中的gif");
				result = cache.get();
				return result;
			} else {
				Log.e("缓存不存在", "继续");
			}

			// 判断文件路径是否存在
			File path = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ GIF_PATH);
			if (!path.exists()) {
				Log.e("文件路径不存在", "创建");
				// The directory is created before any download so the FileOutputStream below has
				// somewhere to write.
				path.mkdirs();
			} else {
				Log.e("文件路径存在", "不需要创建");
			}

			// 判断是否gif文件存在
			File gifFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ GIF_PATH, fileName);
			// a file that reads as no frames (a download cut short) is fetched again
			if (gifFile.exists() && (result = convertFileToAnimationDrawable(gifFile)) != null) {
				Log.e("gif文件存在", "直接返回");
				gifCache.put(fileName, new SoftReference<AnimationDrawable>(result));
				return result;
			} else {
				Log.e("gif文件不存在", "网络获取");
			}

			// 网络获取
			HttpClient httpClient = new DefaultHttpClient();
			String uri = params[0];
			HttpGet request = new HttpGet(uri);

			InputStream is = null;
			FileOutputStream fos = null;

			try {
				HttpResponse response = httpClient.execute(request);
				int code = response.getStatusLine().getStatusCode();
				// Any status other than 200 skips the download and returns null, which leaves the
				// view unchanged.
				if (code == HttpStatus.SC_OK) {
					Log.e("url", "success");
					is = response.getEntity().getContent();
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ GIF_PATH, fileName);
					fos = new FileOutputStream(file);
					// Data is written in 10 KB chunks as it arrives; downloadLen only feeds the
					// progress log.
					byte[] buffer = new byte[10 * 1024];
					int len = 0;
					int downloadLen = 0;

					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						downloadLen += len;
						Log.e("下载进度",
								file.getAbsolutePath() + "=" + downloadLen);
					}
					Log.e("下载完成", file.getAbsolutePath() + "=" + downloadLen);
					fos.flush();
					fos.close();
					is.close();

					// 解析下载的gif
					result = convertFileToAnimationDrawable(file);
					gifCache.put(fileName, new SoftReference<AnimationDrawable>(result));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.e("保存出错", "ClientProtocolException=" + e.getMessage());
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("保存出错", "IOException=" + e.getMessage());
				result = null;
			} finally {
				// Closes the streams when an exception left them open; after a normal download
				// they were already closed above.
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		protected void onPostExecute(AnimationDrawable result) {
			super.onPostExecute(result);
			// Runs on the UI thread. A null result from any failure path leaves the view as it
			// was.
			if (result != null) {
				GifImageView.this.setBackgroundDrawable(result);
				result.start();
			}
		}
	}

	/**
	 * Returns null when GifHelper reports no frames. Otherwise it adds one frame per GIF frame,
	 * each with that frame's delay, and loops forever. If the file cannot be opened the error is
	 * only printed, and the frame count decides the result.
	 */
	private AnimationDrawable convertFileToAnimationDrawable(File file) {
		GifHelper helper = new GifHelper();
		try {
			helper.read(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		int gifCount = helper.getFrameCount();
		if (gifCount <= 0) {
			return null;
		}

		BitmapDrawable firstFrame = new BitmapDrawable(null, helper.getImage());
		AnimationDrawable animation = new AnimationDrawable();
		animation.addFrame(firstFrame, helper.getDelay(0));

		for (int i = 1; i < helper.getFrameCount(); i++) {
			BitmapDrawable frame = new BitmapDrawable(null,
					helper.nextBitmap());
			frame.setBounds(0, 0, 80, 80);
			animation.addFrame(frame, helper.getDelay(i));
		}
		animation.setOneShot(false);
		return animation;
	}
}
