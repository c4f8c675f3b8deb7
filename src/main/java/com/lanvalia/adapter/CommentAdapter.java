/*
 * A ListView adapter that binds comment records into recycled list_item_comment rows: the author
 * avatar, name, a "评论于：" date line and a body built from the record's split HTML text and image
 * URLs. A tap on the avatar opens PersonalVotedActivity for that author. The reply button is
 * hidden on the current user's own comments, and on other comments it passes the row position and
 * record to the OnReplyListener given to the constructor.
 */
package com.lanvalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.CommentBean;
import com.lanvalia.widget.HtmlTextView;
import com.lanvalia.widget.PhoneHtmlView;
import com.renvizo.app.util.APPUtils;
import com.renvizo.bbs.activity.PersonalVotedActivity;
import com.renvizo.cyh.bean.Person;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CommentAdapter extends BaseAdapter {

	private FinalBitmap	finalBitmap;
	/**
	 * Stays null until setData is called, so getCount reports 0 and addData would throw until
	 * then.
	 */
	private List<CommentBean>	beans;
	private Context	mContext;
	private OnReplyListener	onReplyListener;
	
	public CommentAdapter(Context context,OnReplyListener onReplyListener) {
		mContext = context;
		finalBitmap = FinalBitmap.create(context);
		this.onReplyListener = onReplyListener;
	}
	
	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller must notify
	 * before the rows refresh.
	 */
	public void setData(List<CommentBean> bs) {
		beans = bs;
	}
	
	/**
	 * Appends to the list set by setData and, like setData, leaves notifying to the caller.
	 */
	public void addData(List<CommentBean> bs) {
		beans.addAll(bs);
	}
	
	/**
	 * Inserts at the given index and refreshes at once, so an index above the current size throws.
	 */
	public void insertData(int position,CommentBean bean) {
		beans.add(position,bean);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return beans == null ? 0 :beans.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its views. A recycled row reuses the ViewHolder
		// stored in its tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.tvDateline = (HtmlTextView)convertView.findViewById(R.id.tvDateline);
			viewHolder.phoneHtmlView = (PhoneHtmlView)convertView.findViewById(R.id.phoneHtmlView);
			viewHolder.tvReply = (TextView)convertView.findViewById(R.id.tvReply);
			viewHolder.ivUserImg = (ImageView)convertView.findViewById(R.id.ivUserImg);
			viewHolder.tvUsername = (TextView)convertView.findViewById(R.id.tvUsername);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final CommentBean bean = getItem(position);
		finalBitmap.display(viewHolder.ivUserImg, Person.getImgUrl(bean.authorid));
		viewHolder.tvUsername.setText(bean.username);
		viewHolder.tvDateline.setHtmlMessage("评论于："+bean.dateline);
		viewHolder.phoneHtmlView.setData(bean.splitHtmlText, bean.splitImgUrl);
		// Listeners are set on every bind, so a recycled row always acts on the bean and position
		// it now shows.
		viewHolder.ivUserImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalVotedActivity.class);
				intent.putExtra("uid", bean.authorid);
				intent.putExtra("username", bean.author);
				APPUtils.startActivity(mContext, intent);
			}
		});
		// The current user's uid is turned into a string to match the string authorid. On a match
		// the reply button is hidden and keeps whatever listener a recycled row had before.
		if(bean.authorid.equals(AppContext.getUserInfo().uid+"")) {
			viewHolder.tvReply.setVisibility(View.GONE);
		}else {
			viewHolder.tvReply.setVisibility(View.VISIBLE);
			viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onReplyListener.onReply(position,bean);
				}
			});
		}
		return convertView;
	}
	
	private class ViewHolder {
		HtmlTextView tvDateline;
		PhoneHtmlView phoneHtmlView;
		TextView tvReply,tvUsername;
		ImageView ivUserImg;
	}
	
	public interface OnReplyListener {
		public void onReply(int position,CommentBean bean);
	}
}
