/*
 * Drop-down menu for adding a user as a friend. It opens immediately under the anchor view and
 * offers either sending a chat message or making a friend request. Each choice first dismisses the
 * popup. It then either starts ChattingActivity with the user's uid and name, or opens a
 * MakeFriendDialog for the same user.
 */
package com.renvizo.cyh.dlg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lanvalia.R;
import com.renvizo.cyh.activity.ChattingActivity;

/**
 * 添加好友自定义功能菜单
 */
public class PopupMakeFriendMenu implements View.OnClickListener{
	
	private Context context;
	
	private String uid,username;
	
	private PopupWindow popMenu;
	
	@SuppressLint("InlinedApi")
	public PopupMakeFriendMenu(Context context,View mesureView,String uid,String username){
		this.context = context;
		this.uid = uid;
		this.username = username;
		
		View view = LayoutInflater.from(context).inflate(R.layout.pop_make_friend_menu, null);

		popMenu = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		popMenu.setFocusable(true);
		
		// The popup is placed one pixel left of the anchor, directly below it. Outside touches
		// dismiss it because of the background and focus settings above.
		popMenu.showAsDropDown(mesureView, -1, 0);
		popMenu.update();
		
		view.findViewById(R.id.btnSendChat).setOnClickListener(this);
		view.findViewById(R.id.btnMakeFriend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMakeFriend:
			popMenu.dismiss();
			MakeFriendDialog dialog = new MakeFriendDialog(context, uid, username);
			dialog.show();
			break;
		case R.id.btnSendChat:
			popMenu.dismiss();
			Intent intent = new Intent(context, ChattingActivity.class);
			intent.putExtra("friend_uid", uid);
			intent.putExtra("friend_username", username);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
