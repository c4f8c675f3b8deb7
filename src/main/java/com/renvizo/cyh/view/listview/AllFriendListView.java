/*
 * Lists the signed-in member's friends page by page and keeps the user DB's `friendUids` in step
 * with the loaded rows. Each row can toggle its follow state, and a tap opens a chat. On attach it
 * loads only when a member uid is stored, and it registers one receiver for four broadcasts.
 * ADD_FRIEND and DEL_FRIEND edit the list in place, LOGIN reloads it and LOGOUT empties it. Paging
 * runs through the `requestHttp` and `resolvJsonReturnCount` hooks of `PageBaseListView`.
 */
package com.renvizo.cyh.view.listview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.StringUtil;
import com.renvizo.cyh.activity.ChattingActivity;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.util.LoadingDialog;
import com.renvizo.cyh.util.NotificationUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AllFriendListView extends PageBaseListView<Person> implements AdapterView.OnItemClickListener {
	private FinalBitmap finalBitmap;

	public AllFriendListView(Context context) {
		super(context);
		finalBitmap = FinalBitmap.create(context);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// With no stored member uid, pull-to-refresh is disabled and nothing is fetched until a
		// LOGIN broadcast arrives.
		if(LoginConfigs.getMember_uid(getContext()).equals("")){
			setPullToRefreshEnabled(false);
		}else{
			setPullToRefreshEnabled(true);
			getNextData(true);
		}
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.ADD_FRIEND");
        myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.DEL_FRIEND");
        myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.LOGIN");
        myIntentFilter.addAction("com.lanvalia.receiver.SendBoardcast.LOGOUT");
        
		// From API 33, receivers registered at run time must state whether they are exported.
		// `RECEIVER_NOT_EXPORTED` keeps other apps from reaching this one, and older versions use
		// the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Each attach registers the receiver again, so attach and detach must alternate.
		// `unregisterReceiver` throws `IllegalArgumentException` for a receiver that is not
		// registered.
		getContext().unregisterReceiver(mBroadcastReceiver);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	if (action.equals("com.lanvalia.receiver.SendBoardcast.ADD_FRIEND")) {
        		Log.e("AllFriendListView", "SendBoardcast.ADD_FRIEND");
        		String uid = intent.getExtras().getString("uid");
    			Log.e("AllFriendListView" ,"uid:"+uid);
    			String username = intent.getExtras().getString("username");    			
    			// The new row carries only uid and username, and its other `Person` fields keep
    			// their defaults. No existing row is checked, and `friendUids` is not updated in
    			// this branch.
    			Person person = new Person();
    			person.uid = uid;
    			person.username = username;
    			getData().add(person);
    			NotificationUtil.cancelAproveBeFriend(context,uid);
    			notifyDataSetChanged();
			}else if(action.equals("com.lanvalia.receiver.SendBoardcast.DEL_FRIEND")){
				Log.e("AllFriendListView", "SendBoardcast.DEL_FRIEND");
				String uid = intent.getExtras().getString("uid");
				List<Person> persons = getData();
				// Only the first row whose uid matches is removed, and the loop stops there.
				for (int i = 0; i < persons.size(); i++) {
					if (persons.get(i).uid.equals(uid)) {
						persons.remove(i);
						break;
					}
				}	
				// `friendUids` is updated with the uid converted to an int through
				// `StringUtil.toInt`.
				AppContext.getInstance().getUserDB().friendUids.remove(StringUtil.toInt(uid));
				NotificationUtil.cancelDelFriend(context, uid);
				notifyDataSetChanged();
			}else if(action.equals("com.lanvalia.receiver.SendBoardcast.LOGIN")){
				// A login reloads from the paging base class and turns pull-to-refresh back on.
				getNextData(true);
				setPullToRefreshEnabled(true);
			}else if(action.equals("com.lanvalia.receiver.SendBoardcast.LOGOUT")){
				// Logout empties the visible rows only, and `friendUids` is left as it is.
				getData().clear();
				notifyDataSetChanged();
				setPullToRefreshEnabled(false);
			}
        }
     };
	@Override
	protected String resolvJsonReturnCount(List<Person> data, String json) {
		String count = ExJson.resolvPerson(getContext(), data, json);
		for (Person person : data) {
			AppContext.getInstance().getUserDB().friendUids.add(StringUtil.toInt(person.uid));
		}
		return count;
	}

	@Override
	protected void requestHttp(String page, AsyncHttpResponseHandler handler) {
		Http.getAllFriend(getContext(), page, handler);
	}

	@Override
	protected View getItemView(int position, View convertView,
			final Person dataT) {
		// Rows are recycled, so every view field and the click listener below are set again on
		// each bind. Stale state from another friend therefore never shows.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_all_frd_listen, null);
		}
		ImageView ivPerson = (ImageView) convertView.findViewById(R.id.ivPerson);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvSwitch = (TextView) convertView.findViewById(R.id.tvSwitch);
		TextView tvDes = (TextView) convertView.findViewById(R.id.tvDes);

		if(AppContext.BOTI_MODE_SUN_NIGHT){
			tvName.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
			tvDes.setTextColor(getResources().getColor(R.color.night_base_layout_bg_color));
		}else{
			tvName.setTextColor(getResources().getColor(R.color.white));
			tvDes.setTextColor(getResources().getColor(R.color.white));	
		}
		// A follow value of "1" shows the left split drawable, and any other value shows the right
		// one.
		if (dataT.follow.equals("1")) {
			tvSwitch.setBackgroundResource(R.drawable.split_left_1);
		} else {
			tvSwitch.setBackgroundResource(R.drawable.split_right_1);
		}

		// Toggles following: unfollow when already followed, otherwise follow
		tvSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is built on each bind and captures that bind's `dataT`, so it reads
				// the row's follow value at click time.
				if (dataT.follow.equals("1")) {
					Http.setNoFollow(getContext(), dataT.uid,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
									LoadingDialog.showProgressDialog(getContext(),
											"正在取消收听...", false);
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									LoadingDialog.closeProgressDialog();
									ShowToask.show(getContext(),
											"服务器无响应，取消收听失败");
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									super.onSuccess(statusCode, content);
									LoadingDialog.closeProgressDialog();
									if (ExJson.resolvNoFollowRet(getContext(),
											content)) {
										// The local flag changes only after `resolvNoFollowRet`
										// confirms the reply. `notifyDataSetChanged` then rebinds
										// the row, and the switch drawable flips.
										dataT.follow = "0";
										notifyDataSetChanged();
									} else {
										ShowToask.show(getContext(), "取消收听失败");
									}
								}
							});
				} else {
					Http.setFollow(getContext(), dataT.uid,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
									LoadingDialog.showProgressDialog(getContext(),
											"正在收听...", false);
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									LoadingDialog.closeProgressDialog();
									ShowToask.show(getContext(),
											"服务器无响应，收听失败");
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									super.onSuccess(statusCode, content);
									LoadingDialog.closeProgressDialog();
									if (ExJson.resolvFollowRet(getContext(),
											content)) {
										// As with unfollowing, the local flag is set to "1" only
										// when `resolvFollowRet` accepts the reply. On failure the
										// row stays unchanged and a toast is shown.
										dataT.follow = "1";
										notifyDataSetChanged();
									} else {
										ShowToask.show(getContext(), "收听失败");
									}
								}
							});
				}
			}
		});

		// `FinalBitmap` loads the image from the person's URL into the row's `ImageView`.
		finalBitmap.display(ivPerson, dataT.getImgUrl());
		tvName.setText(dataT.username);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped friend's uid and username are passed as chat extras and started through
		// `APPUtils.startActivity`.
		Person person = getData().get(position);
		Intent intent = new Intent(getContext(), ChattingActivity.class);
		intent.putExtra("friend_uid", person.uid);
		intent.putExtra("friend_username", person.username);
		APPUtils.startActivity(getContext(), intent);
	}
}
