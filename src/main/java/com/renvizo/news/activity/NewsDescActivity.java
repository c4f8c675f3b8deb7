/*
 * The News from the intent fills the title and digest at once; LoadTask then fetches the full text
 * and the comments on a worker thread with NewsHttpApi. On success the HTML text replaces the
 * digest and each comment is added as a TextView below; any exception shows the loading-failed
 * toast and leaves the digest.
 */
package com.renvizo.news.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.app.model.Comment;
import com.renvizo.app.model.News;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.news.function.NewsHttpApi;

import java.util.List;

/**
 * One news article (extra "obj", a News): its text and its comments, loaded from news/details and
 * news/comments; title and digest show until the text arrives.
 */
public class NewsDescActivity extends Activity {
	private News mNews;
	private List<Comment> mComments;
	private TextView tvContent;
	private LinearLayout lyComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_desc_layout);
		// The extra must be a News; without it the next line throws.
		mNews = (News) getIntent().getSerializableExtra("obj");
		((TextView) findViewById(R.id.tvTitle)).setText(mNews.title);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvContent.setText(mNews.digest);
		lyComments = (LinearLayout) findViewById(R.id.lyComments);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APPUtils.closeActivity(NewsDescActivity.this);
			}
		});
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, News> {
		@Override
		protected News doInBackground(Void... params) {
			// Only id and page 1 are set; the same URLs object builds both request URLs.
			URLs urls = new URLs();
			urls.id = mNews.id;
			urls.page = 1;
			try {
				News news = NewsHttpApi.getNewsDesc(URLs.getNewsDescUrl(urls), 6);
				// Written on the worker thread and read in onPostExecute, which runs after
				// doInBackground returns.
				mComments = NewsHttpApi.getNewsComments(URLs.getNewsCommentUrl(urls), 6);
				return news;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(News news) {
			// If either request throws, news is null, so no comments are shown even if the text
			// loaded.
			if (news == null) {
				APPUtils.toast(NewsDescActivity.this, getResources().getString(R.string.loading_fail));
				return;
			}
			// The content is HTML, so tags are rendered rather than shown.
			tvContent.setText(Html.fromHtml(news.content));
			for (Comment comment : mComments) {
				TextView tv = new TextView(NewsDescActivity.this);
				tv.setPadding(0, 6, 0, 6);
				tv.setTextColor(0xff666666);
				// Each comment is author and date on one line, the message on the next.
				tv.setText(comment.author + "  " + comment.dateline + "\n" + comment.message);
				lyComments.addView(tv);
			}
		}
	}
}
