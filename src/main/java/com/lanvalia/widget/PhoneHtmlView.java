/*
 * Shows a post as a table of text and image rows. setData interleaves the text pieces and image
 * URLs into one ordered list of ContentBean entries. It then fills the existing RowView rows in
 * order, adds new rows when more are needed, and hides the rows left over. Rows are kept in
 * rowViews and reused across calls, so a shorter later call hides rows rather than removing them.
 * Each RowView shows either a MyGifTextView with clickable links or an ImageLoaderView, never
 * both.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lanvalia.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneHtmlView extends TableLayout {

	private Context mContext;
	private List<RowView> rowViews = new ArrayList<PhoneHtmlView.RowView>();
	
	public PhoneHtmlView(Context context) {
		super(context);
		mContext = context;
	}

	public PhoneHtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * splitHtmlText may be null and is then treated as empty. splitImgUrl must not be null.
	 */
	public void setData(String[] splitHtmlText, List<String> splitImgUrl){
		List<ContentBean> beans = new ArrayList<PhoneHtmlView.ContentBean>();
		// maxSize is the larger count, so every item from both lists is used. For 3 text
		// pieces and 1 URL the order is text0, img0, text1, text2.
		int maxSize;
		if (splitHtmlText != null && splitHtmlText.length > splitImgUrl.size()) {
			maxSize = splitHtmlText.length;
		} else {
			maxSize = splitImgUrl.size();
		}
		for (int i = 0; i < maxSize; i++) {
			if (splitHtmlText != null && splitHtmlText.length > i) {
				beans.add(new ContentBean(true, splitHtmlText[i]));
			} 
			if (splitImgUrl.size() > i){
				beans.add(new ContentBean(false, splitImgUrl.get(i)));
			}
		}
		// With nothing to show, every existing row is hidden and no row is added.
		if(beans.size() == 0){
			for (RowView rowView : rowViews) {
				rowView.setData(null);
			}
			return ;
		}
		int j = 0;
		for (j=0; j<beans.size(); j++) {
			if (j < rowViews.size()) {
				rowViews.get(j).setData(beans.get(j));
			} else {
				RowView rowView = new RowView(mContext);
				rowView.setData(beans.get(j));
				rowViews.add(rowView);
				addView(rowView);
			}
		}
		// 隐藏多余的行
		for (int i = j; i < rowViews.size(); i++) {
			rowViews.get(i).setData(null);
		}
	}
	
	/**
	 * A reusable table row. setData(null) hides it; otherwise it shows one of its two child views
	 * according to isText.
	 */
	private class RowView extends LinearLayout {
		
		private Context rowContext;
		private TableRow.LayoutParams lp;
		private ImageLoaderView imageLoaderView;
		private MyGifTextView myGifTextView;
		
		public RowView(Context context) {
			super(context);
			rowContext = context;
			initView();
		}

		public void setData(ContentBean bean){
			if(bean == null){
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
				if (bean.isText) {
					myGifTextView.insertGif(bean.content);
					myGifTextView.setVisibility(View.VISIBLE);
					imageLoaderView.setVisibility(View.GONE);
				} else {
					imageLoaderView.display(bean.content);
					myGifTextView.setVisibility(View.GONE);
					imageLoaderView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		private void initView() {
			// FILL_PARENT width lets the inflated content span the whole row.
			lp = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			View view = LayoutInflater.from(rowContext).inflate(
					R.layout.list_item_urlimg_n_text, null);
			addView(view, lp);
			imageLoaderView = (ImageLoaderView) view.findViewById(R.id.imageLoaderView);
			myGifTextView = (MyGifTextView) view.findViewById(R.id.myGifTextView);
			// 设置TextView可点击的Url
			myGifTextView.setAutoLinkMask(Linkify.ALL);
			myGifTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * One piece of content: text to render when isText is true, otherwise an image URL.
	 */
	private class ContentBean {
		
		public ContentBean(boolean isText, String content) {
			this.isText = isText;
			this.content = content;
		}
		
		public boolean isText = true;
		public String content = "";
	}
}
