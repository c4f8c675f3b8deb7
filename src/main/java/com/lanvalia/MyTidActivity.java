/*
 * Lists the member's forum topics or replies, fetched from the server and shown with
 * pull-to-refresh. mCurrentAction chooses which URL requestData calls. Tapping the title opens a
 * popup menu that switches the action, retitles the screen and reloads. isLoading is set in the
 * request's onStart and cleared on success or failure; while it is set, requestData drops calls
 * and title taps do nothing. ivBackground appears when a load returns no rows, or when a request
 * fails with nothing loaded.
 */
package com.lanvalia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalia.http.Http;
import com.renvizo.app.function.ActionLisenter;
import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.model.Topic;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.widget.PopupMenu;
import com.renvizo.bbs.adapter.TidAdapter;
import com.renvizo.bbs.function.BBSFunctions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class MyTidActivity extends Activity implements View.OnClickListener {

	/**
	 * The two values of mCurrentAction; any value other than ACTION_MYTOPIC requests the reply
	 * list.
	 */
	private static final int ACTION_MYTOPIC = 1;
	private static final int ACTION_MYREPLY = 2;
	private TextView tvTitle;
	private FrameLayout frameLayout;
	private ImageView ivBackground;

	private TidAdapter adapter;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private List<Topic> mData;
	private int mCurrentAction = ACTION_MYTOPIC;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tid);

		initView();
		initData();
	}

	

	@Override
	public void onBackPressed() {
		APPUtils.closeActivity(this);
	}



	private void initView() {
		// The one list handed to the adapter. Later loads clear and refill it rather than
		// replacing it, so the adapter keeps the same list object.
		mData = new ArrayList<Topic>();
		findViewById(R.id.btn_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.head_title_text);
		tvTitle.setText("我的主题");
		tvTitle.setOnClickListener(this);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pullRefreshList);
		listView = pullRefreshList.getRefreshableView();
		adapter = new TidAdapter(this);
		adapter.setData(mData);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(
				R.drawable.base_list_divider_drawable));
		// Pulling down reloads whichever list mCurrentAction currently selects.
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						requestData();
					}
				});
		// A true flag gives a transparent background; false gives the dark 0xff222222.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
		} else {
			frameLayout.setBackgroundColor(0xff222222);
		}
	}

	private void initData() {
		requestData();
	}

	private void requestData() {
		// A call made while a load is running is only logged and dropped, so a pull during a load
		// does not start a second request.
		if (isLoading) {
			Log.e("requestData", "繁忙");
			return;
		}
		Http.requestData(this,
				mCurrentAction == ACTION_MYTOPIC ? URLs.getBBSMyTopicListUrl()
						: URLs.getBBSMyReplyListUrl(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						isLoading = true;
						// Also shows the refresh indicator for loads that did not start with a
						// pull, such as the first load and menu switches.
						pullRefreshList.setRefreshing();
						ivBackground.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						mData.clear();
						// Both topics and replies are parsed by getMyTopicList. Old rows are
						// cleared only once a reply arrives, so a failed request leaves them on
						// screen.
						mData.addAll(BBSFunctions.getMyTopicList(content));
						adapter.notifyDataSetChanged();
						pullRefreshList.onRefreshComplete();
						isLoading = false;
						if (mData.size() <= 0) {
							ivBackground.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failure keeps the existing rows; the empty image comes back only if
						// there were none.
						pullRefreshList.onRefreshComplete();
						isLoading = false;
						if (mData.size() <= 0) {
							ivBackground.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.head_title_text:
			// Ignored while loading, so the action cannot change while a request is in flight.
			if (isLoading) {
				return;
			}
			final PopupMenu headMenu = new PopupMenu(this);
			List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
			// The third argument marks the entry that matches the current action. Each entry's
			// listener sets the action, updates the title, reloads, and then dismisses the menu.
			moduleList.add(new PopupMenuEntry(null,
					R.string.popmenu_mytopic, mCurrentAction == ACTION_MYTOPIC,
					new ActionLisenter() {
						@Override
						public void performAction() {
							mCurrentAction = ACTION_MYTOPIC;
							tvTitle.setText(getResources().getString(R.string.popmenu_mytopic));
							requestData();
							headMenu.dismiss();
						}

					}));
			moduleList.add(new PopupMenuEntry(null,
					R.string.popmenu_myreply, mCurrentAction == ACTION_MYREPLY,
					new ActionLisenter() {
						@Override
						public void performAction() {
							mCurrentAction = ACTION_MYREPLY;
							tvTitle.setText("我的跟帖");
							requestData();
							headMenu.dismiss();
						}

					}));
			headMenu.setmList(moduleList);
			headMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A row click looks up its entry from the adapter and runs that entry's
					// listener, if it has one.
					PopupMenuEntry entry = (PopupMenuEntry)parent.getAdapter().getItem(position);
					ActionLisenter listener = entry.listener;
					if (listener != null) {
						listener.performAction();
					}
				}
			});
			headMenu.showAsDropDown(tvTitle);
			break;
		case R.id.btn_back:
			APPUtils.closeActivity(this);
			break;
		default:
			break;
		}

	}

	
}
