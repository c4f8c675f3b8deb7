/*
 * ImageView shown as the empty-state picture for a list or grid. It starts hidden, and each setter
 * loads one drawable. Most setters choose between a plain drawable and a night_ variant, based on
 * the static AppContext.BOTI_MODE_SUN_NIGHT flag read at the moment of the call. A mode change
 * therefore appears only after a setter runs again.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvalia.AppContext;
import com.lanvalia.R;

/**
 * ListView、GridView等控件为空时显示的视图
 * 
 */
public class EmptyView extends ImageView {

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmptyView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The view is hidden from creation, so callers must make it visible themselves, because
		// the setters below change only the image.
		setVisibility(GONE);
	}

	public void setReloadImage() {
		// When the flag is true the plain drawable is used; when it is false the night_ drawable
		// is used.
		this.setImageResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.empty_reload_view
				: R.drawable.night_empty_reload_view);
	}

	public void setFavorImage() {
		this.setImageResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.empty_favor_view
				: R.drawable.night_empty_favor_view);
	}

	public void setMyCommentImage() {
		this.setImageResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.empty_mycomment_view
				: R.drawable.night_empty_mycomment_view);
	}

	public void setReplyMeImage() {
		this.setImageResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.empty_replyme_view
				: R.drawable.night_empty_replyme_view);
	}

	public void setTieImage() {
		this.setImageResource(AppContext.BOTI_MODE_SUN_NIGHT ? R.drawable.empty_tie_view
				: R.drawable.night_empty_tie_view);
	}

	public void setNewsImage() {
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
		}
		this.setImageResource(R.drawable.empty_searchnews_view);
	}
	

	public void setChatImage() {
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			 
		}
		this.setImageResource(R.drawable.empty_chat_view);
	}
	
	public void setEmptyImage() {

		this.setImageResource(R.drawable.empty_view);
	}
}
