/*
 * Stacks a background image and a progress image, both inflated from view_process_image_loader. At
 * construction, the progress image gets a fixed drawable whose bounds are copied from the
 * background's drawable. All three constructors run the same initView.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvalia.R;
import com.lanvalia.utils.Log;

public class ProssImageLoader extends LinearLayout {

	private ImageView ivBackground;
	private ImageView ivProcess;
	private Context mContext;
	
	public ProssImageLoader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public ProssImageLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ProssImageLoader(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_process_image_loader, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view);
		ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
		ivProcess = (ImageView) view.findViewById(R.id.ivProcess);
		// The layout must give ivBackground a drawable, because its bounds are read right away.
		Drawable drawable = ivBackground.getDrawable();
		Rect rect = drawable.getBounds();
		// The intrinsic sizes are only logged; nothing below uses them.
		Log.e("测试", "drawable.getIntrinsicHeight() = " + drawable.getIntrinsicHeight());
		Log.e("测试", "drawable.getIntrinsicWidth() = " + drawable.getIntrinsicWidth());
		Drawable processDrawable = getResources().getDrawable(R.drawable.base_actionbar_bg);
		processDrawable.setBounds(rect);
		ivProcess.setImageDrawable(processDrawable);
	}
}
