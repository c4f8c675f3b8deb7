/*
 * Shows the people recently chatted with, loaded from the local AFinalDb store, and keeps that
 * list current from app broadcasts. Every load path (attach, pull-to-refresh and the login
 * broadcast) goes through sort. sort orders rows newest first, moves the pinned uid from
 * NormalSetting to the top and passes the list to setData. The receiver edits the shared list in
 * place: an update broadcast patches or appends one row and re-sorts, a delete removes one row,
 * and logout clears the list and disables pull-to-refresh. Tapping a row opens ChattingActivity
 * for that friend, and a long press opens ManageChattedDialog.
 */
package com.renvizo.cyh.view.listview;

import android.annotation.SuppressLint;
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
import com.lanvalia.widget.listview.BaseListView;
import com.lanvalia.widget.pull.lib.PullToRefreshBase;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.DateUtil;
import com.renvizo.cyh.activity.ChattingActivity;
import com.renvizo.cyh.bean.ChattedBean;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.dlg.ManageChattedDialog;
import com.renvizo.cyh.util.AFinalDb;
import com.renvizo.cyh.util.BuildEmotion;
import com.renvizo.cyh.util.NormalSetting;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 最新谈过的人
 */
public class ChattedListView extends BaseListView<ChattedBean>
		implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so broadcasts
	 * reach this list only while it is attached. It dispatches on the action string, which must
	 * match one added to the filter there.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This action only logs; rows change only through the other actions.
			if (action.equals("com.lanvalia.receiver.MessageReceiver.ACTION_CHAT")) {
				Log.e("ChattedListView", "SendBoardcast.NEW_CHAT_MSG");
			} else if (action.equals("com.lanvalia.receiver.SendBoardcast.UPDATE_CHATTED_LIST")) {
				Log.e("ChattedListView",
						"SendBoardcast.UPDATE_CHATTED_LIST");
				String uid = intent.getExtras().getString("uid");
				boolean isFind = false;
				List<ChattedBean> beans = getData();
				ChattedBean chattedBean = null;
				// Looks the partner up by uid so that each partner appears at most once; the first
				// match wins.
				for (ChattedBean listed : beans) {
					if (listed.uid.equals(uid)) {
						isFind = true;
						chattedBean = listed;
						break;
					}
				}
				// A new partner gets a fresh bean tied to the logged-in member uid and is
				// appended. Its other fields are then filled below exactly like an existing row's,
				// so both cases share one update path.
				if (!isFind) {
					chattedBean = new ChattedBean();
					chattedBean.myUid = LoginConfigs
							.getMember_uid(getContext());
					beans.add(chattedBean);
				}

				chattedBean.uid = uid;
				chattedBean.username = intent.getExtras().getString("username");
				chattedBean.state = intent.getExtras().getInt("state");
				chattedBean.dateline = intent.getExtras().getString("dateline");
				chattedBean.lastMsg = intent.getExtras().getString("lastMsg");
				chattedBean.isReceive = intent.getExtras().getBoolean(
						"isReceive");
				chattedBean.isRead = intent.getExtras().getBoolean("isRead");

				// Re-sorting places the updated row by its new dateline and passes the edited list
				// back through setData.
				sort(beans);
			} else if (action.equals("com.lanvalia.receiver.SendBoardcast.DEL_ONE_CHATTED")) {
				Log.e("ChattedListView",
						"SendBoardcast.DEL_ONE_CHATTED");
				String uid = intent.getExtras().getString("uid");
				List<ChattedBean> beans = getData();
				ChattedBean bean = null;
				for (ChattedBean listed : beans) {
					if (listed.uid.equals(uid)) {
						bean = listed;
						break;
					}
				}
				// When no row has that uid nothing changes, so a repeated delete broadcast has no
				// effect.
				if (bean != null) {
					getData().remove(bean);
					notifyDataSetChanged();
				}
			} else if (action.equals("com.lanvalia.receiver.SendBoardcast.LOGIN")) {
				// Login rereads every stored row from the database instead of reusing the list
				// that logout cleared, then turns pull-to-refresh back on.
				List<ChattedBean> beans = AFinalDb.getChattedAll(getContext());
				sort(beans);
				setPullToRefreshEnabled(true);
			} else if (action.equals("com.lanvalia.receiver.SendBoardcast.LOGOUT")) {
				getData().clear();
				notifyDataSetChanged();
				setPullToRefreshEnabled(false);
			} else if (action.equals("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE")) {
				// A night-mode switch needs only a redraw, because getItemView reads
				// AppContext.BOTI_MODE_SUN_NIGHT on every bind.
				notifyDataSetChanged();
			}
		}
	};

	private FinalBitmap finalBitmap;
	/**
	 * Kept for APPUtils.startActivity in onItemClick.
	 */
	private Context context;

	public ChattedListView(Context context) {
		super(context);
		this.context = context;
		finalBitmap = FinalBitmap.create(context);
		// Every row comes from one database query with no paging, so the inherited footerView is
		// removed.
		listView.removeFooterView(footerView);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		// Pull-to-refresh rereads the full list from the database and re-sorts it. onLoading is
		// empty because there is no further page to load.
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sort(AFinalDb.getChattedAll(getContext()));
				onRefreshComplete();
			}

			@Override
			public void onLoading() {
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Each attach reloads from the database, so rows that changed while the view was detached
		// and heard no broadcasts still show up.
		List<ChattedBean> beans = AFinalDb.getChattedAll(getContext());
		sort(beans);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.DEL_ONE_CHATTED");
		myIntentFilter.addAction("com.lanvalia.receiver.MessageReceiver.ACTION_CHAT");
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.UPDATE_CHATTED_LIST");
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.LOGIN");
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.LOGOUT");
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.SUN_NIGHT_MODE");

		this.getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onAttachedToWindow. Unregistering a receiver that is not
		// registered throws, so the two calls must stay balanced.
		this.getContext().unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected void scrollToBottom() {
	}

	/**
	 * Caches a row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView ivPerson;
		TextView tvName, tvDes, tvTimeDes;
		ImageView ivNew;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected View getItemView(int position, View convertView,
			ChattedBean dataT) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_chatted_last_msg, null);
			holder.ivPerson = (ImageView) convertView
					.findViewById(R.id.ivPerson);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			holder.ivNew = (ImageView) convertView.findViewById(R.id.ivNew);
			holder.tvTimeDes = (TextView) convertView
					.findViewById(R.id.tvTimeDes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// dateline holds milliseconds as text. A non-numeric value shows an error label in place
		// of the time instead of failing the bind.
		try {
			long milliseconds = Long.parseLong(dataT.dateline);
			holder.tvTimeDes.setText(DateUtil.getFriendlyTime(milliseconds));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			holder.tvTimeDes.setText("时间数据出错!");
		}

		finalBitmap.display(holder.ivPerson, Person.getImgUrl(dataT.uid));
		holder.tvName.setText(dataT.username);
		// Received messages always get the received prefix, whatever their state. Sent messages
		// are prefixed by state: -1 failed, 0 sent, 1 sending, 2 draft.
		if (dataT.isReceive) {
			holder.tvDes.setText(BuildEmotion.encode(this.getContext(),
					"收到：" + dataT.lastMsg, 25));
		} else {
			switch (dataT.state) {
			case -1:
				holder.tvDes.setText(BuildEmotion.encode(this.getContext(),
						"发送失败:" + dataT.lastMsg, 25));
				break;
			case 0:
				holder.tvDes.setText(BuildEmotion.encode(this.getContext(),
						"已发送:" + dataT.lastMsg, 25));
				break;
			case 1:
				holder.tvDes.setText(BuildEmotion.encode(this.getContext(),
						"正在发送:" + dataT.lastMsg, 25));
				break;
			case 2:
				holder.tvDes.setText(BuildEmotion.encode(this.getContext(),
						"草稿:" + dataT.lastMsg, 25));
				break;
			default:
				break;
			}
		}
		// Unread rows show the ivNew marker. INVISIBLE rather than GONE keeps the space reserved,
		// so the row layout is the same either way.
		if (dataT.isRead) {
			holder.ivNew.setVisibility(View.INVISIBLE);
		} else {
			holder.ivNew.setVisibility(View.VISIBLE);
		}

		// Colors are set on every bind, not only when a view is created, because a recycled view
		// may still carry the other mode's colors.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			holder.tvName.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
			holder.tvDes.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
			holder.tvTimeDes.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
		} else {
			holder.tvName.setTextColor(getResources().getColor(R.color.white));
			holder.tvDes.setTextColor(getResources().getColor(R.color.white));
			holder.tvTimeDes.setTextColor(getResources().getColor(R.color.white));
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChattedBean bean = getData().get(position);
		Intent intent = new Intent(getContext(), ChattingActivity.class);
		intent.putExtra("friend_uid", bean.uid);
		intent.putExtra("friend_username", bean.username);
		// State 2 rows hold a draft, so the draft text is passed to ChattingActivity in the draft
		// extra.
		if (bean.state == 2) {
			intent.putExtra("draft", bean.lastMsg);
		}
		APPUtils.startActivity(context, intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ChattedBean bean = getData().get(position);
		new ManageChattedDialog(getContext(), bean).show();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	/**
	 * Orders rows by newest dateline, then moves the pinned row to index 0. For example, datelines
	 * 300, 100 and "x", with the 100 row pinned, end as 100, 300, x, because the unparsable one
	 * counts as 0.
	 */
	private void sort(List<ChattedBean> beans) {
		String topChattedUid = NormalSetting.getTopChattedUid(getContext());

		Collections.sort(beans, new Comparator<ChattedBean>() {
			@Override
			public int compare(ChattedBean bean1, ChattedBean bean2) {
				return Long.compare(time(bean2), time(bean1));
			}

			// An unparsable dateline counts as the oldest.
			private long time(ChattedBean bean) {
				try {
					return Long.parseLong(bean.dateline);
				} catch (Exception e) {
					return 0;
				}
			}
		});

		ChattedBean topBean = null;
		// Only the first row whose uid matches the pinned uid moves. With no pinned uid, or no
		// match, the date order stands.
		for (ChattedBean bean : beans) {
			if (bean.uid.equals(topChattedUid)) {
				topBean = bean;
				break;
			}
		}
		if (topBean != null) {
			beans.remove(topBean);
			beans.add(0, topBean);
		}

		// Every load path ends here, so the pinned-first, newest-first order holds after each
		// setData.
		setData(beans);
	}
}
