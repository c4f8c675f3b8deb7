/*
 * Shows the replies of one forum topic: avatar, author, floor, date, an optional quoted message
 * and the reply body, whose rich text ConvertContentTask builds off the UI thread and caches on
 * each Comment. The reply button on a row fills the EditText given through setContentEdit with an
 * "@author:" prefix. It also stores a reduced copy of that comment in mRefComment, which
 * getRefComment returns. setContentEdit must be called before any reply button is tapped.
 */
package com.renvizo.bbs.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.adapter.ArrayListAdapter;
import com.renvizo.app.model.Comment;
import com.renvizo.app.model.URLs;
import com.renvizo.app.widget.RemoteImageView;
import com.renvizo.bbs.function.BBSFunctions;

public class TopicReplyAdapter extends ArrayListAdapter<Comment> {

	public TopicReplyAdapter(Activity context) {
		super(context);
	}

	/**
	 * The hosting screen's reply box; only the reply button handler writes to it.
	 */
	private EditText mContentEdit;
	
	public void setContentEdit(EditText edit){
		mContentEdit = edit;
	}

	/**
	 * The comment the next reply quotes; it stays null until a reply button is tapped or
	 * setRefComment sets it.
	 */
	public Comment mRefComment;

	public Comment getRefComment() {
		return mRefComment;
	}

	public void setRefComment(Comment comment) {
		mRefComment = comment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View row;
		ViewHolder holder;
		final Comment comment = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			row = LayoutInflater.from(mContext).inflate(AppContext.BOTI_MODE_SUN_NIGHT?R.layout.bbs_comment_list_item:R.layout.night_bbs_comment_list_item, null);
			holder.mImageView = (RemoteImageView) row.findViewById(R.id.user_icon_view);
			holder.mAuthorText = (TextView) row.findViewById(R.id.author_name_text);
			holder.mFloorText = (TextView) row.findViewById(R.id.floor_text);
			holder.mDatelineText = (TextView) row.findViewById(R.id.dateline_text);

			holder.mRefContentLayout = (LinearLayout) row.findViewById(R.id.ref_content_layout);
			holder.mRefContentText = (TextView) row.findViewById(R.id.ref_content_text);

			holder.mContentText = (TextView) row.findViewById(R.id.reply_content_text);
			holder.mBtnReplyLayout = (RelativeLayout) row.findViewById(R.id.btn_reply_layout);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}

		holder.mImageView.setImageUrl(URLs.getUserImageUrl(comment.authorid));
		holder.mAuthorText.setText(comment.author);
		// The floor number gets the 楼 suffix, so floor 3 shows as "3楼".
		holder.mFloorText.setText(comment.floor+"楼");
		holder.mDatelineText.setText(Html.fromHtml(comment.dateline));

		// spanMessage caches the converted message on the Comment. Until it exists, the text view
		// is hidden and a background task converts the message, then shows and fills the view, so
		// conversion runs once per comment. The view's tag names the comment it shows now, so a
		// task whose row was recycled meanwhile leaves it alone.
		holder.mContentText.setTag(comment);
		if (comment.spanMessage != null) {
			holder.mContentText.setVisibility(View.VISIBLE);
			holder.mContentText.setText(comment.spanMessage);
		} else {
			holder.mContentText.setVisibility(View.GONE);
			new ConvertContentTask(null, holder.mContentText, comment).execute();
		}

		// Null and empty quoted messages both hide the quote block; because rows are recycled,
		// visibility is set in both branches.
		if (comment.refMessage == null || "".equals(comment.refMessage)) {
			holder.mRefContentLayout.setVisibility(View.GONE);
		} else {
			holder.mRefContentLayout.setVisibility(View.VISIBLE);
			holder.mRefContentText.setText(Html.fromHtml(comment.refMessage));
		}

		holder.mBtnReplyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only refid, author, dbdateline and message are copied into a new Comment, so
				// mRefComment is a separate object from the list item.
				Comment refComment = new Comment();
				refComment.refid = comment.refid;
				refComment.author = comment.author;
				refComment.dbdateline = comment.dbdateline;
				refComment.message = comment.message;

				// For author abc the box reads "@abc:" and the cursor goes after the colon at
				// index 5, ready for typing.
				String atStr = "@" + refComment.author + ":";
				mContentEdit.setText(atStr);
				mContentEdit.setSelection(atStr.length());
				mRefComment = refComment;
			}

		});

		return row;
	}

	static class ViewHolder {
		RemoteImageView mImageView;
		TextView mAuthorText;
		TextView mFloorText;
		TextView mDatelineText;
		TextView mContentText;
		LinearLayout mRefContentLayout;
		TextView mRefContentText;

		RelativeLayout mCommentLayout;
		ImageView mCommentView;
		TextView mTitleText;
		RelativeLayout mBtnReplyLayout;

		ProgressBar mProgressBar;
	
		WebView mWebView;
	}

	/**
	 * 文档转换
	 * 
	 */
	private class ConvertContentTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The progress bar is optional; getView passes null, so only the text view is updated.
		 */
		private ProgressBar mProgressBar;
		private TextView mContentText;
		private Comment mComment;

		public ConvertContentTask(ProgressBar progressbar, TextView view, Comment comment) {
			mProgressBar = progressbar;
			mContentText = view;
			mComment = comment;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread and writes the result straight onto the Comment, so a later
			// bind finds spanMessage set and skips the task.
			mComment.spanMessage = BBSFunctions.convertMessage(mComment.message);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			// This is an identity check against the tag set in getView: if the row now shows
			// another comment, the text stays cached on mComment and this view is left as is.
			if (mContentText.getTag() == mComment) {
				mContentText.setVisibility(View.VISIBLE);
				mContentText.setText(mComment.spanMessage);
			}
			super.onPostExecute(result);
		}
	}

}
