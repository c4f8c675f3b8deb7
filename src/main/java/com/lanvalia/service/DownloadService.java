/*
 * Downloads one file over HTTP on a background thread into the folder and file name given in the
 * start intent, and shows its progress in a single notification. The static running flag makes
 * onStartCommand ignore new starts until the worker thread clears it. The thread runs download,
 * then finish, then stopSelf, in that order. download and finish share the NOTIFY_ID slot, so the
 * result notification replaces the progress bar. On success, tapping the result notification opens
 * the package installer on the saved file.
 */
package com.lanvalia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lanvalia.R;
import com.lanvalia.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk (extras "url", "SDCardPath", "fileName") with a progress notification,
 * then offers to install it. One download at a time.
 */
public class DownloadService extends Service {
	/**
	 * A fixed id, so every notify call replaces the same notification instead of adding a new one.
	 */
	private static final int NOTIFY_ID = 0x3101;
	private static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns without work when the intent is null or when a download is already running.
		if (intent == null || running) {
			return START_NOT_STICKY;
		}
		running = true;
		final String url = intent.getStringExtra("url");
		final File file = new File(intent.getStringExtra("SDCardPath"), intent.getStringExtra("fileName"));
		new Thread() {
			@Override
			public void run() {
				boolean ok = download(url, file);
				// The flag is cleared whether or not the download succeeded, so a later start is
				// accepted again.
				running = false;
				finish(ok, file);
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len, done = 0, shown = -1;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					// Computed in long so done * 100 cannot overflow int. For example, 4096 bytes
					// of 8192 gives 50. When the length is unknown (0 or -1), the percent stays 0
					// and the bar is set indeterminate.
					int percent = total > 0 ? (int) (done * 100L / total) : 0;
					// Notifies only when the whole percent changes, which gives at most about 101
					// updates instead of one per 8 KB buffer.
					if (percent != shown) {
						shown = percent;
						notify(builder("正在下载：" + percent + "%").setProgress(100, percent, total <= 0)
								.setOngoing(true).getNotification());
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("DownloadService", "download failed: " + e);
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private void finish(boolean ok, File file) {
		Notification.Builder builder = builder(ok ? "下载完成，点击安装" : "下载失败").setAutoCancel(true);
		if (ok) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// contents with this install intent.
			builder.setContentIntent(PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		notify(builder.getNotification());
	}

	private Notification.Builder builder(String text) {
		return new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setContentText(text);
	}

	private void notify(Notification notification) {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
	}
}
