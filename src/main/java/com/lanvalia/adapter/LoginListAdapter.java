/*
 * A dropdown adapter that lists saved login records by login name. Tapping a name hands that
 * record to the LoginRecordListener. Tapping the clear icon asks the listener to delete the record
 * and then refreshes the list.
 */
package com.lanvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalia.R;
import com.lanvalia.bean.LoginRecord;

import java.util.List;

/**
 * 点击登录名出现适配器
 * 
 */
public class LoginListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and never copied, so deletions made by the listener on this same list show
	 * up after notifyDataSetChanged.
	 */
	private List<LoginRecord> loginRecords;
	private LoginRecordListener	loginRecordListener;
	
	public LoginListAdapter(Context context,List<LoginRecord> loginRecords,LoginRecordListener loginRecordListener) {
		this.context = context;
		this.loginRecords = loginRecords;
		this.loginRecordListener = loginRecordListener;
	}
	
	@Override
	public int getCount() {
		return loginRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LoginRecord loginRecord = loginRecords.get(position);
		// A new row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_popupwindow_loginlist, null);
		TextView loginName_tv = (TextView) view.findViewById(R.id.textViewName);
		ImageView iv_clearName = (ImageView) view.findViewById(R.id.iv_clearName);
		loginName_tv.setText(loginRecord.getLoginName());
		loginName_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginRecordListener.selectLoginRecord(loginRecord);
			}
		});
		
		iv_clearName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginRecordListener.deleteLoginRecord(loginRecord);
				// Runs after the listener returns, so the refreshed count reflects whatever the
				// listener removed.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	public interface LoginRecordListener {
		public void selectLoginRecord(LoginRecord loginRecord);
		public void deleteLoginRecord(LoginRecord loginRecord);
	}
}
