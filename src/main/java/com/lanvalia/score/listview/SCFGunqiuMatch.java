/*
 * Shows matches grouped by league in an expandable list, loaded each time the view is attached.
 * The response is parsed with BifenFunctions.getImmediate and only its "league" entry is used: a
 * new ZoudiAllAdapter is attached, given the league list and every group is expanded. A failed
 * request, a parse error or a response without "league" leaves the view with no new adapter.
 */
package com.lanvalia.score.listview;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.lanvalia.R;
import com.lanvalia.bifen.function.BifenFunctions;
import com.lanvalia.http.Http;
import com.renvizo.app.model.League;
import com.renvizo.bifen.adapter.ZoudiAllAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 滚球比赛列表，按联赛分组展开
 */
public class SCFGunqiuMatch extends ExpandableListView {

	private Context context;

	private List<League> mLeagueList;

	private static final int FILTER_ALL = 0;
	private static final int FILTER_IMPORTANT = 1;
	private static final int FILTER_NOTSTART = 2;
	private static final int FILTER_ONGOING = 3;
	private static final int FILTER_RESULT = 4;
	private static final int FILTER_MATCH = 5;
	private static final int FILTER_GUANZHU = 6;

	private static final int ORDER_BY_TIME = 0;
	private static final int ORDER_BY_LEAGUE = 1;
	private static final int ORDER_BY_STATUS = 2;

	private static int mCurrentFilter = FILTER_ALL;
	private static int mCurrentOrder = ORDER_BY_TIME;

	public SCFGunqiuMatch(Context context) {
		super(context);

		this.context = context;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setSelector(R.drawable.base_list_selector);
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attach, so each reattach builds a fresh adapter from a new response.
		Http.requestData(context,
				"http://live.example/Mobile.Web/live.aspx?lang=zh-tw&type=gunqiu",
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject json = new JSONObject(content);

							Map<String, Object> data = BifenFunctions
									.getImmediate(json);
							if (data.size() > 0) {
								if (data.containsKey("league")) {
									mLeagueList = (List<League>) data
											.get("league");

									ZoudiAllAdapter adapter = new ZoudiAllAdapter(
											context);
			
									SCFGunqiuMatch.this
											.setAdapter(adapter);
									adapter.setList(mLeagueList);
									adapter.notifyDataSetChanged();
									// Read right after setting the adapter, while all groups are
									// still collapsed, so the flat count equals the number of
									// groups and each is expanded once.
									int groupCount = SCFGunqiuMatch.this
											.getCount();
									for (int i = 0; i < groupCount; i++) {
										SCFGunqiuMatch.this.expandGroup(i);
									}
									return;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}
}
