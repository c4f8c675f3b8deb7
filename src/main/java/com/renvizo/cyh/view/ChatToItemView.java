/*
 * Row view for a message the logged-in member sent. It shows the avatar, gif-rendered text and
 * formatted time like the received-message view. It also shows a send-state indicator driven by
 * chatBean.state: a spinner while sending, or a failure icon. Tapping the failure icon resends the
 * message through Http.sendChatMsg and updates the indicator from the reply.
 */
package com.renvizo.cyh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvalia.R;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.MyGifTextView;
import com.renvizo.cyh.bean.ChatBean;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.http.Http;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class ChatToItemView extends LinearLayout implements View.OnClickListener {

	private ChatBean chatBean;
	private FinalBitmap finalBitmap;
	// widget
	private TextView tvTime;
	private ImageView ivUserImg;
	private MyGifTextView myGifTextView;
	private ProgressBar pbLoading;
	private ImageView ivSendFail;

	public ChatToItemView(Context context, ChatBean chatBean) {
		super(context);
		this.chatBean = chatBean;
		// 抓图
		finalBitmap = FinalBitmap.create(context);

		// initView runs first so initData can fill the widgets and set their visibility.
		initView();
		initData();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.list_item_chat_to, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(view);

		tvTime = (TextView) view.findViewById(R.id.tvTime);
		ivUserImg = (ImageView) view.findViewById(R.id.ivUserImg);
		myGifTextView = (MyGifTextView) view.findViewById(R.id.myGifTextView);
		pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
		ivSendFail = (ImageView) view.findViewById(R.id.ivSendFail);
		// Only the failure icon reacts to taps; onClick handles its id.
		ivSendFail.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		finalBitmap.display(ivUserImg, Person.getImgUrl(chatBean.msgfromid));
		myGifTextView.insertGif(chatBean.message);
		try {
			long time = Long.parseLong(chatBean.dateline);
			// Unlike the received view, the formatted time is also stored in chatBean.dateStr; on
			// a parse error dateStr keeps its earlier value.
			chatBean.dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(time * 1000));
			tvTime.setText(chatBean.dateStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			tvTime.setText("时间数据出错!");
		}
		// -1: 发送失败, 0: 正常, 1: 发送中
		switch (chatBean.state) {
		case -1:
			pbLoading.setVisibility(View.GONE);
			ivSendFail.setVisibility(View.VISIBLE);
			break;
		case 0:
			pbLoading.setVisibility(View.GONE);
			ivSendFail.setVisibility(View.GONE);
			break;
		case 1:
			pbLoading.setVisibility(View.VISIBLE);
			ivSendFail.setVisibility(View.GONE);
			break;
		// Any other state leaves both widgets as the layout defines them.
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivSendFail: // 发送失败
			// Resends the same message to touid. A success sets chatBean.state to 0, so a view
			// built again from this bean shows it as sent.
			Http.sendChatMsg(getContext(), chatBean.touid, chatBean.message,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							// The spinner replaces the failure icon while the retry is in flight.
							super.onStart();
							pbLoading.setVisibility(View.VISIBLE);
							ivSendFail.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(int statusCode, String ret) {
							super.onSuccess(statusCode, ret);
							Log.e("sendChatMsg", "ret=" + ret);
							// Success is judged only by the reply text containing the success
							// phrase; any other reply shows the failure icon again and leaves
							// state unchanged.
							if (ret.contains("操作成功")) {
								chatBean.state = 0;
								pbLoading.setVisibility(View.GONE);
								ivSendFail.setVisibility(View.GONE);
							} else {
								pbLoading.setVisibility(View.GONE);
								ivSendFail.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// A network or HTTP error restores the failure icon so the user can
							// tap it to retry.
							super.onFailure(error, content);
							pbLoading.setVisibility(View.GONE);
							ivSendFail.setVisibility(View.VISIBLE);
						}
					});
			break;
		default:
			break;
		}
	}

}
