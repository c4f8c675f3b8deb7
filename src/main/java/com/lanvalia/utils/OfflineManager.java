/*
 * Downloads thread details and their images for offline reading on a background thread. run
 * gathers unique tids from the stored NewsBean and ScrollImgBean rows and wipes earlier offline
 * files and OfflineImage rows. sync then fetches one tid at a time and moves to the next only from
 * the previous success callback. Progress and completion reach the listener through a Handler. The
 * cancel flag is checked between tids and between images, and a failed detail request ends the
 * whole run.
 */
package com.lanvalia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.NewsBean;
import com.lanvalia.bean.OfflineImage;
import com.lanvalia.bean.ScrollImgBean;
import com.lanvalia.http.Http;
import com.lanvalia.http.UtilString;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfflineManager implements Runnable {
	private Context mContext;
	private OnOfflineDownStateListener listener;
	/**
	 * Set by cancel() or by a failed request and never reset, so one instance finishes at most one
	 * download.
	 */
	private boolean cancel = false;
	private String imagePath;
	private boolean running = false;
	private int progress = 0;
	/**
	 * Number of tids times 100, so each tid is worth 100 progress units.
	 */
	private int maxProgress = 0;
	private List<OfflineImage> offlineImages;

	public interface OnOfflineDownStateListener {
		public void stateChange(String text, int progress, int maxProgress);

		public void done();
	}

	public OfflineManager(Context context, OnOfflineDownStateListener listener) {
		this.mContext = context;
		this.listener = listener;
		// Image paths are later built as imagePath + fileName with no separator inserted between
		// them.
		imagePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ context.getResources().getString(
						R.string.download_news_image_directory);
		File file = new File(imagePath);
		if (file.exists() == false) {
			file.mkdirs();
		}
	}

	public void beginDownload() {
		Log.e("离线下载", "beginDownload");
		running = true;
		new Thread(this).start();
	}

	@Override
	public void run() {
		Map<String, String> tidMap = new HashMap<String, String>();
		List<String> tidList = new ArrayList<String>();
		// 读取新闻表tid,去重
		List<NewsBean> beans = AppContext.getFinalDb().findAll(NewsBean.class);
		if (beans != null && beans.size() > 0) {
			for (NewsBean bean : beans) {
				String tid = UtilString.getTidFromUrl(bean.url);
				// The map only records tids already seen; tidList keeps first-seen order, with
				// news rows before image-news rows.
				if (tidMap.containsKey(tid) == false) {
					tidMap.put(tid, tid);
					tidList.add(UtilString.getTidFromUrl(bean.url));
				}
			}
		}
		// 读取图片新闻表tid,去重
		List<ScrollImgBean> scrollImgBeans = AppContext.getFinalDb().findAll(
				ScrollImgBean.class);
		if (scrollImgBeans != null && scrollImgBeans.size() > 0) {
			for (ScrollImgBean bean : scrollImgBeans) {
				String tid = UtilString.getTidFromUrl(bean.url);
				if (tidMap.containsKey(tid) == false) {
					tidMap.put(tid, tid);
					tidList.add(UtilString.getTidFromUrl(bean.url));
				}
			}
		}
		// Old offline files, images and OfflineImage rows are deleted only when there is something
		// to fetch. With no tids, the old data stays and done fires at once.
		if (tidList.size() > 0) {
			maxProgress = tidList.size() * 100;
			FileUtil.deleteTidDetailFromSdcard(mContext);// 删除文件file
			FileUtil.deleteDir(imagePath);// 删除image file
			AppContext.getFinalDb().deleteAll(OfflineImage.class);// 删除db
			offlineImages = new ArrayList<OfflineImage>();
			stateChange("准备下载", 0, maxProgress);
			sync(tidList, 0);
		} else {
			running = false;
			done();
		}
	}

	/**
	 * 按顺序下载各tid详情及其图片
	 * 
	 * @param tidList
	 * @param index
	 */
	private void sync(final List<String> tidList, final int index) {
		if (cancel) {
			done();
		} else {
			if (index < tidList.size()) {
				Log.e("离线下载", index + "/" + tidList.size());
				final String tid = tidList.get(index);
				Http.getTidDetail(mContext, tid, "1",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								Log.e("onSuccess", tid);
								// 下载图片任务
								Pattern p = Pattern
										.compile("http:[^\"]+(\\.jpg|\\.gif|\\.png)");
								Matcher m = p.matcher(content);
								List<String> downUrls = new ArrayList<String>();
								// 筛选出图片地址
								while (m.find()) {
									downUrls.add(m.group().replace("\\", ""));
								}
								// 下载图片
								for (int i = 0; i < downUrls.size(); i++) {
									String urlPath = downUrls.get(i);
									// Every image is saved as tid_i.jpg and re-encoded as JPEG at
									// quality 50, whatever its source type.
									String fileName = tid + "_" + i + ".jpg";
									try {
										Log.e("OfflineManager", "保存图片开始:"
												+ fileName);
										URL url = new URL(urlPath);
										HttpURLConnection conn = (HttpURLConnection) url
												.openConnection();
										conn.setConnectTimeout(5 * 1000);
										conn.setRequestMethod("GET");
										if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
											Log.e("OfflineManager", "HTTP_OK");
											Bitmap mBitmap = BitmapFactory
													.decodeStream(conn
															.getInputStream());
											File myCaptureFile = new File(
													imagePath + fileName);

											BufferedOutputStream bos = new BufferedOutputStream(
													new FileOutputStream(
															myCaptureFile));
											// 按照指定的压缩参数（Bitmap.CompressFormat.JPEG(格式), 50（质量）,
											// bos（输出流））
											mBitmap.compress(
													Bitmap.CompressFormat.JPEG,
													50, bos);// 50表示50%
											// 刷新缓冲区
											bos.flush();
											bos.close();

											// Each saved image is recorded with its source URL and
											// local path. Non-200 responses and exceptions skip
											// the image without a record, and the loop goes on.
											AppContext.getFinalDb().save(
													new OfflineImage(urlPath,
															imagePath + fileName));
										}
										conn.disconnect();
									} catch (MalformedURLException e) {

										e.printStackTrace();
										Log.e("OfflineManager",
												"MalformedURLException");
									} catch (IOException e) {

										e.printStackTrace();
										Log.e("OfflineManager", "IOException");
									} catch (Exception e) {

										e.printStackTrace();
										Log.e("OfflineManager", "Exception");
									}

									if (cancel) {
										break;
									}

									// The percentage is index*10000/maxProgress, the share of tids
									// finished: with 4 tids, maxProgress is 400 and index 1 shows
									// 25%. The bar value stays at index*100 for all images of one
									// tid.
									stateChange("正在下载："
											+ ((index * 10000) / maxProgress)
											+ "%(" + (i + 1) + "/"
											+ downUrls.size() + ")", index * 100,
											maxProgress);
								}

								// 存储该tid文件
								FileUtil.saveTidDetailToSdcard(mContext, tid,
										content);

								// 同步下一条tid
								int next = index + 1;
								if (cancel) {
									running = false;
									done();
								} else {
									// The next tid is requested only from here, so tids are
									// fetched strictly one after another.
									sync(tidList, next);
								}
							};

							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								Log.e("onFailure", tid + "");
								// A single failed detail request stops the whole run instead of
								// skipping that tid.
								cancel = true;
								running = false;
								stateChange("下载失败：", index * 100, maxProgress);
								done();
							};
						});
			} else {
				running = false;
				done();
			}
		}
	}

	public void cancel() {
		// While running, only the flag is set and sync calls done at its next check; when not
		// running, done is sent at once.
		if (running) {
			cancel = true;
			stateChange("正在取消下载", progress, maxProgress);
		} else {
			cancel = true;
			done();
		}
	}

	private void stateChange(String text, int progress, int maxProgress) {
		Message msg = new Message();
		Bundle data = new Bundle();
		this.progress = progress;
		data.putString("text", text);
		data.putInt("progress", progress);
		data.putInt("maxProgress", maxProgress);
		msg.setData(data);
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private void done() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the manager, and listener calls run there. what 0 means done; any other value carries text,
	 * progress and maxProgress in its Bundle.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listener.done();
				break;

			default:
				listener.stateChange(msg.getData().getString("text"),
						msg.getData().getInt("progress"),
						msg.getData().getInt("maxProgress"));
				break;
			}
		}

	};
}
