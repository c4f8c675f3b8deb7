/*
 * Draws a centred horizontal row of page-indicator dots. setPoint rebuilds the dots for a given
 * page count with the first one selected, and setCurrPoint moves the selected image to another
 * index. The ImageView list mirrors the child views so that setCurrPoint can address dots by
 * index.
 */
package com.lanvalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvalia.R;

import java.util.ArrayList;
import java.util.List;

public class PointSelectLayout extends LinearLayout {

	private List<ImageView> imageViews;
	
	@SuppressLint("NewApi")
	public PointSelectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PointSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PointSelectLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
        imageViews = new ArrayList<ImageView>();
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Clearing both the children and the list keeps them in step. A num of 0 leaves an empty row,
	 * which setCurrPoint then ignores.
	 */
	public void setPoint(int num){
		removeAllViews();
		imageViews.clear();
		for (int i=0; i<num; i++) {
            ImageView  imageView = new ImageView(getContext());
            // Adds 20 pixels of padding above and below each dot.
            imageView.setPadding(0, 20, 0, 20);
            if(i == 0) {
                imageView.setImageResource(R.drawable.ic_imagepage_slider1);
            } else {
                imageView.setImageResource(R.drawable.ic_imagepage_slider0);
            }
            imageViews.add(imageView);
            addView(imageView);
		}
	}
	
	/**
	 * index must be below the number of dots from the last setPoint call. Every dot is first reset
	 * to the unselected image, so exactly one shows as selected.
	 */
	public void setCurrPoint(int index){
		if(imageViews.size() <= 0){
			return;
		}
		for (ImageView imageView : imageViews) {
			imageView.setImageResource(R.drawable.ic_imagepage_slider0);
		}
		imageViews.get(index).setImageResource(R.drawable.ic_imagepage_slider1);
	}
	
}
