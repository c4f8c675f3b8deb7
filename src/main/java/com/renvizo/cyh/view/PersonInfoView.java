/*
 * Profile panel for one user: it builds its views, recolors them when
 * AppContext.BOTI_MODE_SUN_NIGHT is false, and at once requests that user's info by uid. The
 * response is parsed by ExJson into a UserInfoBean, which fills the name, rank and counts, loads
 * the avatar through FinalBitmap, and derives a win-minus-lose figure and a win rate. A progress
 * bar shows while the request runs; on failure a failure image appears, and tapping it repeats the
 * request.
 */
package com.renvizo.cyh.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.bean.UserInfoBean;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.util.Arith;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.tsz.afinal.FinalBitmap;

public class PersonInfoView extends LinearLayout{
	private ProgressBar pbLoading;
	private ImageView ivUsrImg,ivLoadFail;
	private TextView tvName,rank,total,week,month,win,lose,tvWinLose,tvRate;
	private FinalBitmap finalBitmap;
	private Activity activity;
	private String uid;
	private boolean loaded = false;
	
	/**
	 * initView must run before requestData, because the request callbacks use pbLoading,
	 * ivLoadFail and the text views that initView looks up.
	 */
	public PersonInfoView(Activity activity,String uid){
		super(activity);
		this.activity = activity;
		this.uid = uid;
		this.finalBitmap = FinalBitmap.create(activity);
		initView();
		requestData();
	}
	
	private void requestData(){
		if(loaded) {
			return;
		}
		
		Http.getUserInfo(activity, uid, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();

				// Each attempt, including a retry, starts by showing the spinner and hiding the
				// failure image.
				pbLoading.setVisibility(View.VISIBLE);
				ivLoadFail.setVisibility(View.GONE);
			};

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				UserInfoBean userInfoBean = ExJson.resolvUserInfo(activity,content);
				
				// The avatar URL is derived from the returned uid, not from the uid passed to the
				// constructor.
				String usrImgUrl = Person.getImgUrl(userInfoBean.uid);
				finalBitmap.display(ivUsrImg, usrImgUrl);
				tvName.setText(userInfoBean.name);
				rank.setText(userInfoBean.rank);
				total.setText(userInfoBean.total);
				week.setText(userInfoBean.week);
				month.setText(userInfoBean.month);
				// Win and lose labels get a fixed prefix before the raw string values.
				win.setText("赢" + userInfoBean.win);
				lose.setText("输" + userInfoBean.lose);
				
				// Example: win "6" and lose "4" give a difference of 2 shown as "2.0", a total of
				// 10 and a rate of 0.6 that is shown as "60%".
				try{
					double dWin = Double.parseDouble(userInfoBean.win);
					double dLose = Double.parseDouble(userInfoBean.lose);
					double dWinLose = Arith.sub(dWin, dLose);
					
					tvWinLose.setText(dWinLose + "");
					
					double dTotal = Arith.add(dWin, dLose);
					// With no games, zero wins and zero losses, the rate label is left unchanged,
					// so no division by zero occurs.
					if(dTotal > 0){
						double dRate = Arith.div(dWin, dTotal, 2);
						tvRate.setText((int)Arith.mul(100, dRate) + "%");
					}
				}catch(Exception e){
					tvWinLose.setText("字符转换数字出错!");
				}
				
				// The spinner is hidden only when the parsed uid is non-empty; with an empty uid
				// it stays visible.
				if(!userInfoBean.uid.equals("")){
					pbLoading.setVisibility(View.GONE);
					ivLoadFail.setVisibility(View.GONE);
				}
			};
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Hiding the spinner and showing the failure image lets the user tap to retry.
				pbLoading.setVisibility(View.GONE);
				ivLoadFail.setVisibility(View.VISIBLE);
			};
		});
	}
	private void initView(){
		LayoutInflater infl = LayoutInflater.from(getContext());
		View view = infl.inflate(R.layout.view_person_info, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(view);
		
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
		
		ivUsrImg = (ImageView) view.findViewById(R.id.ivUsrImg);
		tvName = (TextView) view.findViewById(R.id.tvName);
		rank = (TextView) view.findViewById(R.id.rank);
		total = (TextView) view.findViewById(R.id.total);
		week = (TextView) view.findViewById(R.id.week);
		month = (TextView) view.findViewById(R.id.month);
		win = (TextView) view.findViewById(R.id.win);
		lose = (TextView) view.findViewById(R.id.lose);
		tvWinLose = (TextView) view.findViewById(R.id.tvWinLose);
		tvRate = (TextView) view.findViewById(R.id.tvRate);
		
		// When the flag is false, the texts turn white, the title turns red and the content gets
		// the night background; otherwise the layout's own colors stay.
		if(!AppContext.BOTI_MODE_SUN_NIGHT){
			tvName.setTextColor(getResources().getColor(R.color.white));
			rank.setTextColor(getResources().getColor(R.color.white));
			
			((TextView) view.findViewById(R.id.tvTitleDes)).setTextColor(getResources().getColor(R.color.red));
			((TextView) view.findViewById(R.id.tvDes1)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes2)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes3)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes4)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes5)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes6)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes7)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes8)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes9)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes10)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tvDes11)).setTextColor(getResources().getColor(R.color.white));
			view.findViewById(R.id.linearLayout).setBackgroundResource(R.drawable.night_account_content);
			view.findViewById(R.id.tvTitleDes).setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		
		// A tap on the failure image calls requestData again, and its onStart hides the image once
		// more.
		ivLoadFail = (ImageView) view.findViewById(R.id.ivLoadFail);
		ivLoadFail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}
}
