/*
 * Drop-down menu of actions on an existing friend. It appears as soon as it is constructed,
 * anchored under the given view, and each button either opens another screen or sends a request.
 * Greeting and chat history open PokeActivity and ChatHistoryActivity with the friend's details.
 * Delete and blacklist call the server and, on a "do_success" result, broadcast delFriend with the
 * uid and close the host activity.
 */
package com.renvizo.cyh.dlg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lanvalia.R;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.activity.ChatHistoryActivity;
import com.renvizo.cyh.activity.PokeActivity;
import com.renvizo.cyh.bean.PageInfo;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.renvizo.cyh.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 好友自定义功能菜单
 */
public class ManageFriendPopup implements View.OnClickListener{
	
	private Activity activity;
	
	private String uid,username;
	
	/**
	 * Paging details forwarded to the chat history screen; when this is null, the history button
	 * does nothing.
	 */
	private PageInfo pageInfo;
	
	private PopupWindow popMenu;
	
	@SuppressLint("InlinedApi")
	public ManageFriendPopup(Activity activity,View mesureView,String uid,String username,PageInfo pageInfo){
		this.activity = activity;
		this.uid = uid;
		this.username = username;
		this.pageInfo = pageInfo;
		
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_manage_friend, null);

		popMenu = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		popMenu.setFocusable(true);
		
		// The popup is shown one pixel to the left of the anchor's left edge, directly below it.
		// Click listeners are attached afterwards, which still works because they are set on the
		// same inflated view.
		popMenu.showAsDropDown(mesureView, -1, 0);
		popMenu.update();
		
		view.findViewById(R.id.btnPoke).setOnClickListener(this);
		view.findViewById(R.id.btnHistory).setOnClickListener(this);
		view.findViewById(R.id.btnDel).setOnClickListener(this);
		view.findViewById(R.id.btnBlackList).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPoke:
			// The uid goes under the key friend_uid, which is the key PokeActivity reads.
			Intent pokeIntent = new Intent(activity, PokeActivity.class);
			pokeIntent.putExtra("friend_uid", uid);
			activity.startActivity(pokeIntent);
			popMenu.dismiss();
			break;
		case R.id.btnHistory:
			// Without paging info the menu stays open and no screen starts.
			if (pageInfo != null) {
				Intent historyIntent = new Intent(activity, ChatHistoryActivity.class);
				historyIntent.putExtra("uid", uid);
				historyIntent.putExtra("username", username);
				historyIntent.putExtra("count", pageInfo.count);
				historyIntent.putExtra("perpage", pageInfo.perpage);
				historyIntent.putExtra("page", pageInfo.page);
				activity.startActivity(historyIntent);
				popMenu.dismiss();
			}
			break;
		case R.id.btnDel:
			Http.deleteFriend(activity, uid, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					LoadingDialog.showProgressDialog(activity, "正在删除好友...", false);
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LoadingDialog.closeProgressDialog();
					// Only the exact string "do_success" counts as deleted. Any other result
					// leaves the host activity open, and the menu closes either way.
					String ret = ExJson.resolvDelFrdRet(activity, content);
					Log.e("onSuccess", "ret="+ret);
					if (ret.equals("do_success")) {
						SendBoardcast.delFriend(activity, uid);
						activity.finish();
					}
					popMenu.dismiss();
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoadingDialog.closeProgressDialog();
					ShowToask.show(activity,  "服务器无响应!");
					popMenu.dismiss();
				}
			});
			break;
		case R.id.btnBlackList:
			// The blacklist request identifies the friend by username, while the broadcast that
			// follows uses the uid. It is the same delFriend broadcast as a plain delete.
			Http.delToBlackList(activity, username, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					LoadingDialog.showProgressDialog(activity, "正在列入黑名单...", false);
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LoadingDialog.closeProgressDialog();
					String ret = ExJson.resolvDelToBlackListRet(activity, content);
					Log.e("onSuccess", "ret="+ret);
					if (ret.equals("do_success")) {
						SendBoardcast.delFriend(activity, uid);
						activity.finish();
					}
					popMenu.dismiss();
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoadingDialog.closeProgressDialog();
					ShowToask.show(activity,  "服务器无响应!");
					popMenu.dismiss();
				}
			});
			break;

		default:
			break;
		}
		
	}
}
