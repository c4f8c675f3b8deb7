/*
 * Builds one ranking cell, stacked vertically. The top is an inflated layout with an avatar and a
 * rank number, followed by two centred text lines for the username and the bean's bo value.
 * setData fills these from a Bobean and keeps the bean so getData can return it. The avatar URL
 * comes from the bean's uid through Person.getImgUrl and is loaded by FinalBitmap. The background
 * depends on AppContext.BOTI_MODE_SUN_NIGHT at construction time.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.Bobean;
import com.renvizo.cyh.bean.Person;

import net.tsz.afinal.FinalBitmap;

public class PersonRankItem extends LinearLayout {

	private Context mContext;
	private Bobean bobean;
	
	private ImageView ivUid;
	private TextView tvPosition;
	private TextView tvUsername;
	private TextView tvBo;
	
	private FinalBitmap finalBitmap;
	
	public PersonRankItem(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.table_item_press);
		finalBitmap = FinalBitmap.create(mContext);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_person_rank, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view);
		
		ivUid = (ImageView) view.findViewById(R.id.ivUid);
		tvPosition = (TextView) view.findViewById(R.id.tvPosition);
		
		tvUsername = new TextView(mContext);
		tvUsername.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tvUsername.setGravity(Gravity.CENTER_HORIZONTAL);
		tvUsername.setTextColor(mContext.getResources().getColor(R.color.blue));
		addView(tvUsername);
		
		tvBo = new TextView(mContext);
	    tvBo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    tvBo.setGravity(Gravity.CENTER_HORIZONTAL);
	    tvBo.setTextColor(0xff666666);
		addView(tvBo);
		// When BOTI_MODE_SUN_NIGHT is true, the day background set earlier stays; otherwise the
		// night variant replaces it. The flag is read only once, so changing it later does not
		// restyle cells that are already built.
		if(AppContext.BOTI_MODE_SUN_NIGHT){
			setBackgroundResource(R.drawable.table_item_press);
    	}else{
    		setBackgroundResource(R.drawable.night_table_item_press);
    	}
	}
	
	public void setData(int position, Bobean bobean){
	    this.bobean  = bobean;
	    finalBitmap.display(ivUid, Person.getImgUrl(bobean.uid));
		// Concatenating with an empty string turns the int into text, so setText treats it as a
		// string rather than as a resource id.
		tvPosition.setText(position + "");
		tvUsername.setText(bobean.username);
		tvBo.setText(bobean.bo);
	}
	
	public Bobean getData(){
		return bobean;
	}
}
