/*
 * The search button starts a SearchTask with the trimmed keyword, which is URL-encoded as UTF-8
 * and sent for page 1 through NewsHttpApi.searchNews. A result replaces both mNews and the
 * adapter's title list, kept in the same order, so a tapped row opens NewsDescActivity with the
 * News at that index. Failure shows the loading-failed toast; no results shows a not-found toast.
 */
package com.renvizo.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvalia.R;
import com.renvizo.app.model.News;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.news.function.NewsHttpApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the news (news/search) by keyword; a result opens NewsDescActivity.
 */
public class NewsSearchActivity extends Activity implements View.OnClickListener {
	private EditText edKeyword;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Replaced whole by each result; its order matches the adapter's titles.
	 */
	private List<News> mNews = new ArrayList<News>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_search_layout);
		edKeyword = (EditText) findViewById(R.id.edKeyword);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewsSearchActivity.this, NewsDescActivity.class);
				// Positions match mNews because both are filled from the same result in order.
				intent.putExtra("obj", mNews.get(position));
				APPUtils.startActivity(NewsSearchActivity.this, intent);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btnSearch).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view is the search button; blank or whitespace-only input is ignored.
		if (v.getId() == R.id.btn_back) {
			APPUtils.closeActivity(this);
		} else if (edKeyword.getText().toString().trim().length() > 0) {
			// Each click starts a new task, so with several running the one that finishes last
			// decides the list.
			new SearchTask().execute(edKeyword.getText().toString().trim());
		}
	}

	private class SearchTask extends AsyncTask<String, Void, List<News>> {
		@Override
		protected List<News> doInBackground(String... params) {
			URLs urls = new URLs();
			urls.page = 1;
			try {
				// Escapes the keyword for the URL, e.g. a space becomes +.
				urls.keyword = URLEncoder.encode(params[0], "UTF-8");
				return NewsHttpApi.searchNews(URLs.getNewsSearchUrl(urls), 6);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<News> result) {
			// On failure the previous results stay on screen.
			if (result == null) {
				APPUtils.toast(NewsSearchActivity.this, getResources().getString(R.string.loading_fail));
				return;
			}
			// Replacing the reference lets the click handler index the new results.
			mNews = result;
			mAdapter.clear();
			for (News news : result) {
				mAdapter.add(news.title);
			}
			if (result.size() == 0) {
				APPUtils.toast(NewsSearchActivity.this, "没有找到相关新闻");
			}
		}
	}
}
