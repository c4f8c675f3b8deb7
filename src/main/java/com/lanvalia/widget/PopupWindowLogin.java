/*
 * Shows a drop-down list of saved login records under an anchor view. showMenu inflates the popup
 * layout, shows it focusable just below the anchor, and binds a LoginListAdapter that reports
 * choices through the given listener. dismiss closes the popup created by the most recent showMenu
 * call.
 */
package com.lanvalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvalia.R;
import com.lanvalia.adapter.LoginListAdapter;
import com.lanvalia.bean.LoginRecord;

import java.util.List;

public class PopupWindowLogin {

	private PopupWindow popupWindow;
	private Context context;
	private ListView listView;

	/**
	 * Only stores the context. No popup exists until showMenu runs, so dismiss needs a prior
	 * showMenu call.
	 */
	public PopupWindowLogin(Context context) {
		this.context = context;
	}

	@SuppressLint("InlinedApi")
	public void showMenu(final View view, List<LoginRecord> loginRecords,
			LoginListAdapter.LoginRecordListener loginRecordListener,
			PopupWindow.OnDismissListener onDismissListener) {
		// 加载布局
		View popView = LayoutInflater.from(context).inflate(R.layout.popupwindow_login_view, null);
		// Each call builds a new PopupWindow and overwrites the field, so dismiss only reaches the
		// latest one.
		popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(onDismissListener);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		// Focusable so the popup receives key events such as the back key.
		popupWindow.setFocusable(true);
		// The x offset of -1 shifts the popup one pixel left of the anchor's left edge.
		popupWindow.showAsDropDown(view,-1, 0);
		popupWindow.update();// 刷新状态
		listView = (ListView) popView.findViewById(R.id.login_lv);
		LoginListAdapter adapter = new LoginListAdapter(context,loginRecords, loginRecordListener);
		listView.setAdapter(adapter);
		System.out.println("View height:" + view.getHeight());
		// Gives the list the anchor's current width so the drop-down lines up with it. The anchor
		// must already be laid out, or getWidth returns 0.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				view.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);
	}

	/**
	 * 关闭
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}
}
