/*
 * Stores offline post-detail JSON as one UTF-8 file per tid, named tid + ".json". The files live
 * in a tid folder in app-specific external storage, or in internal storage when external storage
 * is unavailable. Save, read and clear all find that folder through getTidDir, which creates it on
 * demand.
 */
package com.lanvalia.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 离线帖子详情(json)的文件存取
 */
public class FileUtil {

	private static File getTidDir(Context context) {
		File dir = context.getExternalFilesDir("tid");
		// getExternalFilesDir returns null when shared storage is not available, hence the
		// fallback to internal storage.
		if (dir == null) {
			dir = new File(context.getFilesDir(), "tid");
		}
		dir.mkdirs();
		return dir;
	}

	public static void saveTidDetailToSdcard(Context context, String tid, String json) {
		try {
			FileOutputStream out = new FileOutputStream(new File(getTidDir(context), tid + ".json"));
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// Write failures are only logged; the caller is not told.
			Log.e("FileUtil", "save " + tid + ": " + e.getMessage());
		}
	}

	/**
	 * @return 离线json，没有时返回""
	 */
	public static String getTidDetailFromSdcard(Context context, String tid) {
		File file = new File(getTidDir(context), tid + ".json");
		if (!file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static void deleteTidDetailFromSdcard(Context context) {
		deleteDir(getTidDir(context).getAbsolutePath());
	}

	/**
	 * 删除目录下的所有文件(目录本身保留)
	 */
	public static void deleteDir(String path) {
		// listFiles returns null when the path is missing or is not a directory, and then nothing
		// is deleted.
		File[] files = new File(path).listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Subfolders are emptied first because File.delete fails on a non-empty directory.
			if (f.isDirectory()) {
				deleteDir(f.getAbsolutePath());
			}
			f.delete();
		}
	}
}
