/*
 * Lists strangers' friend requests, fetched over HTTP and sorted newest first right after parsing.
 * Loading happens on attach only when a member uid is stored. It happens again whenever an
 * update-stranger-list broadcast arrives, which also clears that stranger's request notification.
 * Tapping a row opens RespondStrangerDialog, whose delete callback drops the matching row locally
 * without refetching. Binding a row also cancels its notification, so requests that have been
 * displayed stop notifying.
 */
package com.renvizo.cyh.view.listview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.listview.PageBaseListView;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.bean.StrangerBean;
import com.renvizo.cyh.dlg.RespondStrangerDialog;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.util.NotificationUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 陌生人请求加为好友 
 */
public class StrangerListView extends PageBaseListView<StrangerBean>
		implements AdapterView.OnItemClickListener {
	/**
	 * Lives only between onAttachedToWindow and onDetachedFromWindow. Besides reloading, it
	 * cancels the request notification for the fuid extra.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lanvalia.receiver.SendBoardcast.UPDATE_STRANGER_LIST")) {
				Log.e("StrangerListView",
						"SendBoardcast.UPDATE_STRANGER_LIST");
				getNextData(true);
				String fuid = intent.getExtras().getString("fuid");
				NotificationUtil.cancelRequestBeFriend(context, fuid);
			}
		}
	};

	private FinalBitmap finalBitmap;

	public StrangerListView(Context context) {
		super(context);
		finalBitmap = FinalBitmap.create(context);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// An empty member uid skips the fetch and turns pull-to-refresh off, and
		// notifyDataSetChanged redraws whatever rows are already held. Any other uid enables
		// refresh and starts a load.
		if (LoginConfigs.getMember_uid(this.getContext()).equals("")) {
			setPullToRefreshEnabled(false);
			notifyDataSetChanged();
		} else {
			setPullToRefreshEnabled(true);
			getNextData(true);
		}

		IntentFilter myIntentFilter = new IntentFilter();
		// Only the update action is filtered, so onReceive sees no other action.
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.UPDATE_STRANGER_LIST");
		this.getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.getContext().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected String resolvJsonReturnCount(List<StrangerBean> data, String json) {
		// ExJson fills data, which is then sorted by newest dateline. The fixed "0" returned does
		// not depend on how many rows were parsed.
		ExJson.resolvStranger(getContext(), data, json);
		Collections.sort(data, new Comparator<StrangerBean>() {
			@Override
			public int compare(StrangerBean bean1, StrangerBean bean2) {
				return Long.compare(time(bean2), time(bean1));
			}

			// An unparsable dateline counts as the oldest.
			private long time(StrangerBean bean) {
				try {
					return Long.parseLong(bean.dateline);
				} catch (Exception e) {
					return 0;
				}
			}
		});
		return "0";
	}

	@Override
	protected void requestHttp(String currentPage,
			AsyncHttpResponseHandler httpHandler) {
		// currentPage is not passed on, so every call makes the same request.
		Http.getStrangerList(getContext(), httpHandler);
	}

	@Override
	protected View getItemView(int position, View convertView,
			StrangerBean dataT) {
		// There is no view holder here, so the three child views are looked up on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_stranger, null);
		}

		ImageView ivPerson = (ImageView) convertView.findViewById(R.id.ivPerson);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvDes = (TextView) convertView.findViewById(R.id.note);

		// Colors are set on every bind because a recycled view may still carry the other mode's
		// colors.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			tvName.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
			tvDes.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
		} else {
			tvName.setTextColor(getResources().getColor(R.color.white));
			tvDes.setTextColor(getResources().getColor(R.color.white));
		}

		finalBitmap.display(ivPerson, Person.getImgUrl(dataT.fuid));
		tvName.setText(dataT.fusername);
		tvDes.setText(dataT.note);

		// Cancelling on every bind clears each request's notification as its row is drawn. Rows
		// drawn again just cancel again.
		NotificationUtil.cancelRequestBeFriend(getContext(), dataT.fuid);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final StrangerBean bean = getData().get(position);
		new RespondStrangerDialog(getContext(), bean.fuid, bean.fusername,
				new RespondStrangerDialog.OnDeleteListener() {

					@Override
					public void onDelete(String uid, String username) {
						Log.e("onDelete", "uid:" + uid + ",username:"
								+ username);
						List<StrangerBean> beans = getData();
						// Removes only the first row whose fuid matches the uid the dialog
						// reports. The loop breaks right after remove, so the shifted indices are
						// never read. An unknown uid leaves the list unchanged but still triggers
						// a redraw.
						for (int i = 0; i < beans.size(); i++) {
							StrangerBean bean = beans.get(i);
							if (bean.fuid.equals(uid)) {
								beans.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					}
				}).show();
	}
}
