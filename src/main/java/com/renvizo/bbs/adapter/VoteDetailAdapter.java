/*
 * Lists VoteDetail rows with name, bo, pk, pl and vote date, coloring bo blue when its text
 * carries a blue span tag. Rows whose uid is set open PersonalVotedActivity for that user with uid
 * and username extras. No holder is kept, so views are looked up again on every bind.
 */
package com.renvizo.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.VoteDetail;
import com.renvizo.app.util.APPUtils;
import com.renvizo.bbs.activity.PersonalVotedActivity;

import java.util.ArrayList;
import java.util.List;

public class VoteDetailAdapter extends BaseAdapter {

	private List<VoteDetail> beans;

	private Context mContext;

	public VoteDetailAdapter(Context context) {
		mContext = context;
		// Starting from an empty list lets getCount call size() without a null check, as long as
		// setData is never given null.
		beans = new ArrayList<VoteDetail>();
	}

	public void setData(List<VoteDetail> beans) {
		this.beans = beans;
	}

	public List<VoteDetail> getData() {
		return beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public VoteDetail getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(AppContext.BOTI_MODE_SUN_NIGHT?R.layout.list_item_vote_detail:R.layout.night_list_item_vote_detail, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView bo = (TextView) convertView.findViewById(R.id.bo);
		TextView pk = (TextView) convertView.findViewById(R.id.pk);
		TextView pl = (TextView) convertView.findViewById(R.id.pl);
		TextView tp_date = (TextView) convertView.findViewById(R.id.tp_date);

		final VoteDetail bean = getItem(position);

		name.setText(bean.name);
		// The match is on the exact opening tag with two spaces, and the tags are stripped, so
		// <span  class="blue">2.5</span> shows as 2.5 in blue. Any other text is shown as it is,
		// in black by day or 0xff999999 gray at night.
		if (bean.bo.contains("<span  class=\"blue\">")) {
			String bobi = bean.bo.replace("<span  class=\"blue\">", "");
			bobi = bobi.replace("</span>", "");
			 
			bo.setText(bobi);
			bo.setTextColor(mContext.getResources().getColor(AppContext.BOTI_MODE_SUN_NIGHT?R.color.blue:R.color.blue_bottom));
		} else {
			bo.setText(bean.bo);
			bo.setTextColor(AppContext.BOTI_MODE_SUN_NIGHT?mContext.getResources().getColor(R.color.black):0xff999999);
		}
		pk.setText(bean.pk);
		pl.setText(bean.pl);
		tp_date.setText(bean.tp_date);

		// Null, empty and "0" uids all count as no user; clickable is set in both branches because
		// a recycled row keeps the state of the row it showed before.
		if (bean.uid != null && !bean.uid.equals("") && !bean.uid.equals("0")) {
			 
		        convertView.setClickable(true);  
		        convertView.setOnClickListener(new View.OnClickListener() {  
		              
		            @Override
		            public void onClick(View v) {  
		                 //进行跳转操作  
		                Intent intent = new Intent(mContext, PersonalVotedActivity.class);   
		                intent.putExtra("uid", bean.uid);      
		        		intent.putExtra("username", bean.name);    
		                APPUtils.startActivity(mContext,intent);   
		            }  
		              
		        });
		}else{
			convertView.setClickable(false);  
		}
		 

		return convertView;
	}

}
