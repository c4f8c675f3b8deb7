/*
 * Horizontal, centered row of page-indicator dots. setPoint appends dots with the first one
 * highlighted, and setCurrPoint highlights a single dot by index; imageViews keeps the dots in the
 * order added, so an index matches a dot's position.
 */
package com.renvizo.cyh.view;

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

	private void init(){
		imageViews = new ArrayList<ImageView>();
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Each call appends pointCount dots and does not clear earlier ones, so two calls with 3 give
	 * six dots with indexes 0 and 3 highlighted.
	 */
	public void setPoint(int pointCount){
		for(int i = 0; i < pointCount; i++){
			ImageView imageView = new ImageView(getContext());
			// setPadding takes pixels, so each dot gets 20 px above and below regardless of screen
			// density.
			imageView.setPadding(0, 20, 0, 20);
			
			if(i == 0){
				imageView.setImageResource(R.drawable.ic_imagepage_slider1);
			}else {
				imageView.setImageResource(R.drawable.ic_imagepage_slider0);
			}
			
			imageViews.add(imageView);
			addView(imageView);
		}
	}
	
	/**
	 * Every dot is reset first, then only the one at index is highlighted; index must be from 0 to
	 * the dot count minus 1, or List.get throws IndexOutOfBoundsException.
	 */
	public void setCurrPoint(int index){
		for(ImageView imageView : imageViews){
			imageView.setImageResource(R.drawable.ic_imagepage_slider0);
		}
		
		imageViews.get(index).setImageResource(R.drawable.ic_imagepage_slider1);
	}
}
