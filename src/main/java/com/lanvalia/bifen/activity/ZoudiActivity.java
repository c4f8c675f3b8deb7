/*
 * Shows live in-play odds grouped by league in an expandable list. onCreate registers with
 * AppReceiver, runs MyTask once and starts ZouDiService. Each later delivery to onNotify replaces
 * the whole list, and onDestroy stops the service and unregisters, so no updates reach a closed
 * screen.
 */
package com.lanvalia.bifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenHttpApi;
import com.lanvalia.bifen.function.ZouDiService;
import com.lanvalia.receiver.AppReceiver;
import com.renvizo.app.model.RealIndex;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.widget.EmptyView;
import com.renvizo.bifen.adapter.ZoudiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 走地(滚球)赔率: 按联赛分组的进行中比赛, ZouDiService 定时推送整份新数据
 */
public class ZoudiActivity extends Activity implements AppReceiver.EventHandler {

	private Activity mContext;
	private LinearLayout mProgressLayout;
	private EmptyView mEmptyView;
	private ExpandableListView mListView;
	private ZoudiAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.bf_zoudi_layout : R.layout.night_bf_zoudi_layout);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APPUtils.closeActivity(mContext);
			}
		});
		((TextView) findViewById(R.id.head_title_text)).setText(R.string.bf_headtitle_zoudi);
		mProgressLayout = (LinearLayout) findViewById(R.id.progress_container_layout);
		mEmptyView = (EmptyView) findViewById(android.R.id.empty);
		mListView = (ExpandableListView) findViewById(R.id.expandable_list);
		mAdapter = new ZoudiAdapter(this);
		mListView.setAdapter(mAdapter);

		AppReceiver.ehMap.put(AppReceiver.BF_ZOUDI_ACTIVITY, this);
		new MyTask().execute();
		startService(new Intent(this, ZouDiService.class));
	}

	@Override
	protected void onDestroy() {
		stopService(new Intent(this, ZouDiService.class));
		AppReceiver.ehMap.remove(AppReceiver.BF_ZOUDI_ACTIVITY);
		super.onDestroy();
	}

	private void show(List<RealIndex> list) {
		mAdapter.setList(list);
		// Every group is expanded again after each replacement, so new data never arrives
		// collapsed.
		for (int i = 0; i < list.size(); i++) {
			mListView.expandGroup(i);
		}
		mEmptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
	}

	private class MyTask extends AsyncTask<Void, Void, List<RealIndex>> {
		private boolean error;

		@Override
		protected void onPreExecute() {
			mProgressLayout.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<RealIndex> doInBackground(Void... params) {
			try {
				Map<String, Object> map = BifenHttpApi.getZouDi(URLs.getZouDiUrl(), 1);
				return (List<RealIndex>) map.get("data");
			} catch (Exception e) {
				error = true;
				e.printStackTrace();
				// A failed load shows an empty list, and with it the empty view, plus the toast.
				return new ArrayList<RealIndex>();
			}
		}

		@Override
		protected void onPostExecute(List<RealIndex> list) {
			mProgressLayout.setVisibility(View.GONE);
			if (error) {
				APPUtils.toast(mContext, getResources().getString(R.string.bf_loading_fail));
			}
			show(list);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onNotify(Intent intent) {
		List<RealIndex> data = (List<RealIndex>) intent.getSerializableExtra("data");
		// A delivery without data is ignored, and the current list stays on screen.
		if (data != null) {
			show(data);
		}
	}
}
