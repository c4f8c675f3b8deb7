/*
 * PersonGridView of blacklisted people loaded by Http.getBlacklist. Tapping one opens
 * DelBlacklistDialog instead of the profile. While the view is attached, a DEL_BLACK_LIST
 * broadcast carrying a uid extra removes that person from the list and redraws the grid.
 */
package com.renvizo.cyh.view.gridview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.dlg.DelBlacklistDialog;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 我的黑名单，点击移出黑名单
 */
public class BlacklistGridView extends PersonGridView {

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String uid = intent.getExtras().getString("uid");
			List<Person> persons = getData();
			for (int i = 0; i < persons.size(); i++) {
				// Only the first person with that uid is removed.
				if (persons.get(i).uid.equals(uid)) {
					persons.remove(i);
					break;
				}
			}
			notifyDataSetChanged();
		}
	};

	public BlacklistGridView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Register and unregister are paired with attach and detach, so the receiver lives only
		// while the grid is on screen.
		getContext().registerReceiver(mBroadcastReceiver, new IntentFilter(SendBoardcast.DEL_BLACK_LIST));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void requestHttp(String page, AsyncHttpResponseHandler handler) {
		Http.getBlacklist(getContext(), page, handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Person person = getData().get(position);
		new DelBlacklistDialog(getContext(), person.uid, person.username).show();
	}
}
