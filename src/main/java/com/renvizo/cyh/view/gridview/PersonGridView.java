/*
 * Paged person grid built on BaseGridView; subclasses only choose the request in requestHttp. Page
 * 1 loads on attach when the list is empty and again on pull-to-refresh, and reaching the end asks
 * for the next page while fewer people are held than the server's total. ExJson.resolvPerson
 * parses replies into the shared list, and the busy flag keeps one request at a time. Tapping a
 * cell opens PersonInfoActivity with uid and username.
 */
package com.renvizo.cyh.view.gridview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.activity.PersonInfoActivity;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.http.ExJson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.tsz.afinal.FinalBitmap;

/**
 * 分页的用户表格，点击打开用户资料
 */
public abstract class PersonGridView extends BaseGridView<Person> implements AdapterView.OnItemClickListener {
	private FinalBitmap finalBitmap;
	/**
	 * Pages loaded so far; the next load-more asks for page + 1.
	 */
	private int page = 0;
	/**
	 * Server total; starting at 1 lets the first end-of-list check request even before any reply.
	 */
	private int count = 1;
	private boolean busy = false;

	public PersonGridView(Context context) {
		super(context);
		finalBitmap = FinalBitmap.create(context);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getData().size() == 0) {
			loadPage(true);
		}
	}

	@Override
	protected void onRefresh() {
		loadPage(true);
	}

	@Override
	protected void scrollToBottom() {
		if (getData().size() < count) {
			loadPage(false);
		}
	}

	private void loadPage(final boolean refresh) {
		// Not logged in: toast, and end any pull refresh so the bar hides.
		if (LoginConfigs.getMember_uid(getContext()).equals("")) {
			ShowToask.show(getContext(), "请先登录...");
			onRefreshComplete();
			return;
		}
		// A call during a running request is dropped; a refresh dropped here ends its bar when
		// that request finishes.
		if (busy) {
			return;
		}
		busy = true;
		// Refresh asks for "1"; after two loaded pages a load-more asks for "3".
		requestHttp(String.valueOf(refresh ? 1 : page + 1), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The list is cleared only when the reply arrives, so old people stay visible
				// during a refresh.
				if (refresh) {
					getData().clear();
					page = 0;
				}
				// resolvPerson appends people to the list and returns the total as text;
				// unparsable text sets count 0, which stops further load-more.
				String countStr = ExJson.resolvPerson(getContext(), getData(), content);
				page++;
				try {
					count = Integer.parseInt(countStr);
				} catch (NumberFormatException e) {
					count = 0;
				}
				busy = false;
				onRefreshComplete();
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				busy = false;
				onRefreshComplete();
				ShowToask.show(getContext(), "服务器无响应!");
			}
		});
	}

	protected abstract void requestHttp(String page, AsyncHttpResponseHandler handler);

	@Override
	protected View getItemView(Person person) {
		// A new cell is inflated each call; the name color follows the night mode flag.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_person, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		finalBitmap.display((ImageView) view.findViewById(R.id.ivPerson), person.getImgUrl());
		tvName.setText(person.username);
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			tvName.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
		} else {
			tvName.setTextColor(getResources().getColor(R.color.white));
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Person person = getData().get(position);
		Intent intent = new Intent(getContext(), PersonInfoActivity.class);
		intent.putExtra("uid", person.uid);
		intent.putExtra("username", person.username);
		getContext().startActivity(intent);
	}
}
