/*
 * Draws a progress bar as an image whose width is a share of the space left beside a percentage
 * label. setProgress parses a text value and schedules a redraw; the handler then computes the bar
 * width and writes the label on the thread that owns the handler.
 */
package com.renvizo.cyh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalia.R;

@SuppressLint("HandlerLeak")
public class MyProgress extends LinearLayout{
	private ImageView ivProgress;
	private TextView tvPercent;
	private int progress = 0;
	
	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public MyProgress(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		LayoutInflater infl = LayoutInflater.from(getContext());
		View view = infl.inflate(R.layout.view_my_progress, null);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(view);
		
		ivProgress = (ImageView)view.findViewById(R.id.ivProgress);
		tvPercent = (TextView)view.findViewById(R.id.tvPercent);
	}
	
	public void setImageId(int id){
		ivProgress.setImageResource(id);
	}

	/**
	 * Text that does not parse, such as "abc" or null, gives 0; no clamping is applied, so values
	 * outside 0 to 100 are used as given.
	 */
	public void setProgress(String strProgress) {
		
		try{
			progress = Integer.parseInt(strProgress);
		}catch(Exception e){
			progress = 0;
		}
		
		refreshView();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: a 400 px view with a 60 px label at 25 percent gives (400 - 60) * 25 / 100
			// = 85 px.
			int barWidth= (int)((getWidth() - tvPercent.getWidth())* 1.0 * progress / 100);

			// These are RelativeLayout params, so ivProgress must sit directly inside a
			// RelativeLayout in view_my_progress.
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(barWidth, LayoutParams.WRAP_CONTENT);
			imageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			ivProgress.setLayoutParams(imageParams);
			
			tvPercent.setText(progress + "%");
		}
	};
	
	public void refreshView() {
		// Widths and progress are read when the message runs, 500 ms later, not at call time; each
		// call queues a separate message.
		handler.sendEmptyMessageDelayed(0, 500);
	}
}
