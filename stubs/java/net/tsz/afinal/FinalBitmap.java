// Stand-in for afinal's FinalBitmap (net.tsz.afinal), written for this project. Only the members the app calls.
// Loads http(s)/file URLs on background threads into an ImageView (or a view's background), with a memory cache.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

	/**
	 * The cache lives only in memory with a fixed 8 MiB limit, unlike afinal's FinalBitmap, which
	 * also keeps a disk cache and lets both cache sizes be configured.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Map<View, String> pending = new WeakHashMap<View, String>();
	private static FinalBitmap instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static synchronized FinalBitmap create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new FinalBitmap(app);
		}
		return instance;
	}

	public void display(final View view, final String uri) {
		if (view == null || uri == null || uri.length() == 0) {
			return;
		}
		Bitmap cached = cache.get(uri);
		synchronized (pending) {
			if (cached != null) {
				pending.remove(view);
			} else {
				pending.put(view, uri);
			}
		}
		if (cached != null) {
			show(view, cached);
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					cache.put(uri, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						synchronized (pending) {
							if (!uri.equals(pending.get(view))) {
								return;
							}
							pending.remove(view);
						}
						if (bitmap != null) {
							show(view, bitmap);
						}
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	/**
	 * Bitmaps are decoded at full size with no downsampling, and a failed load leaves the view as
	 * it was. afinal decodes to a configured size and can show configured loading and failure
	 * images.
	 */
	private static Bitmap load(String uri) {
		try {
			if (uri.startsWith("file://")) {
				return BitmapFactory.decodeFile(uri.substring(7));
			}
			if (uri.startsWith("/")) {
				return BitmapFactory.decodeFile(uri);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				byte[] data = out.toByteArray();
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			android.util.Log.w("FinalBitmap", "load " + uri + ": " + e);
			return null;
		}
	}
}
