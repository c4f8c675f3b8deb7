/*
 * Footer row for paged lists with three states. Loading shows a spinner, complete hides the whole
 * footer, and fail shows a message and arms a one-time tap that retries through OnReLoadListener.
 */
package com.lanvalia.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvalia.R;

public class FooterView extends LinearLayout {
	private ProgressBar progressBar;
	private TextView tvDes;
	/**
	 * Set only by loadFail and cleared on the first tap, so taps in the loading state do nothing.
	 */
	private boolean isLoadFail = false;
	private OnReLoadListener onReLoadListener;
	
	public FooterView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		// Inflated without a parent, so the layout params are set here by hand.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.list_bottom_loading, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(view);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		tvDes = (TextView) view.findViewById(R.id.tvDes);
		
		// The listener is on the footer itself, so the whole row is the retry target.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoadFail) {
					// Cleared before the listener runs, so a second tap during the retry does not
					// start another request.
					isLoadFail = false;
					if (onReLoadListener != null)
						onReLoadListener.reLoad();
				}
			}
		});
	}
	
	public void setLoading() {
		setVisibility(VISIBLE);
		
		progressBar.setVisibility(View.VISIBLE);
		tvDes.setVisibility(View.GONE);
	}
	
	public void loadComplete() {
		// Hides the footer entirely, so it takes no space once nothing more is loading.
		setVisibility(View.GONE);
		
		progressBar.setVisibility(View.GONE);
		tvDes.setVisibility(View.GONE);
	}
	
	public void loadFail(String msg) {
		isLoadFail = true;
		setVisibility(VISIBLE);
		
		tvDes.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvDes.setText(msg);
	}
	
	public interface OnReLoadListener {
		public void reLoad();
	}
	
	/**
	 * Holds a single listener; a new call replaces the previous one.
	 */
	public void setOnReLoadListener(OnReLoadListener onReLoadListener) {
		this.onReLoadListener = onReLoadListener;
	}
}
