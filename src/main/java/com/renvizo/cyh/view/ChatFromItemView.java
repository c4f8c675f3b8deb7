/*
 * Row view for a message received from someone else: it inflates the incoming-message layout into
 * itself, loads the sender's avatar by msgfromid, renders the message through the gif-capable text
 * view, and shows the dateline as a local date and time.
 */
package com.renvizo.cyh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.R;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.MyGifTextView;
import com.renvizo.cyh.bean.ChatBean;
import com.renvizo.cyh.bean.Person;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class ChatFromItemView extends LinearLayout {

	private ChatBean chatBean;
	private FinalBitmap finalBitmap;

	// widget
	private TextView tvTime;
	private ImageView ivUserImg;
	private MyGifTextView myGifTextView;

	public ChatFromItemView(Context context, ChatBean chatBean) {
		super(context);
		this.chatBean = chatBean;
		// 抓图
		finalBitmap = FinalBitmap.create(context);

		// initView must run first, because initData writes into the widgets it looks up.
		initView();
		initData();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.list_item_chat_from, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(view);

		tvTime = (TextView) view.findViewById(R.id.tvTime);
		ivUserImg = (ImageView) view.findViewById(R.id.ivUserImg);
		myGifTextView = (MyGifTextView) view.findViewById(R.id.myGifTextView);
	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		finalBitmap.display(ivUserImg, Person.getImgUrl(chatBean.msgfromid));
		myGifTextView.insertGif(chatBean.message);
		Log.e("ChatFromItemView", chatBean.author + ":" + chatBean.dateline);

		try {
			// dateline holds epoch seconds, e.g. "1000" becomes 1,000,000 ms, 1970-01-01 00:16:40
			// UTC shown in the device time zone; a non-numeric or null dateline shows the error
			// text instead.
			long time = Long.parseLong(chatBean.dateline);
			String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(time * 1000));
			tvTime.setText(timeStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			tvTime.setText("时间数据出错!");
		}
	}
}
