/*
 * Floating comment toolbar with support, oppose, reply and copy buttons, shown at a given offset
 * under an anchor view. Subclasses supply the actions by implementing the abstract do* methods.
 * One shared click listener routes each button by its view id. The constructor formats the
 * starting counts into the support and oppose labels, and updateSupport and updateOppose rewrite
 * those labels later.
 */
package com.renvizo.app.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalia.R;

public abstract class PopupToolbar {
	private ListView mListView;
	private PopupWindow mPopupWindow;
	private Activity mContext;
	/**
	 * Set through setmTid and kept for callers or subclasses; no code in this class reads it.
	 */
	public int mTid;
	public int mSupport;
	public int mOppose;
	private TextView mSupportText;
	private TextView mOpposeText;

	public PopupToolbar(Activity context, int support, int oppose) {
		mContext = context;
		mSupport = support;
		mOppose = oppose;
		View view = LayoutInflater.from(context).inflate(
				 R.layout.tie_comment_toolbar_layout,
				null);

		mSupportText = (TextView) view.findViewById(R.id.support_text);
		mOpposeText = (TextView) view.findViewById(R.id.oppose_text);
		TextView replyText = (TextView) view.findViewById(R.id.reply_text);
		TextView copyText = (TextView) view.findViewById(R.id.copy_text);
		// mOnMyClickListener is a field initializer, so it is already assigned by the time these
		// lines attach it.
		updateSupport(mSupport);
		updateOppose(mOppose);
		mSupportText.setOnClickListener(mOnMyClickListener);
		mOpposeText.setOnClickListener(mOnMyClickListener);
		replyText.setOnClickListener(mOnMyClickListener);
		copyText.setOnClickListener(mOnMyClickListener);
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setmTid(int tid) {
		this.mTid = tid;
	}

	/**
	 * Only the label text changes here, so mSupport keeps its constructor value unless it is
	 * assigned directly.
	 */
	public void updateSupport(int support) {
		mSupportText.setText(mContext.getResources().getString(
				R.string.tie_comment_tool_support,
				support));
	}

	public void updateOppose(int oppose) {
		mOpposeText.setText(mContext.getResources().getString(
				R.string.tie_comment_tool_oppose,
				oppose));
	}

	/**
	 * The toolbar's layout holds no list, so mListView stays null and this sets nothing.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (mListView != null) mListView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent, float x, float y) {
		// x and y are cast to int, which truncates them toward zero; for example, 12.9 becomes 12
		// pixels.
		mPopupWindow.showAsDropDown(parent, (int) x, (int) y);

		// 使其聚集
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);

		// 刷新状态
		mPopupWindow.update();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public View.OnClickListener mOnMyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reply and copy close the window before calling the subclass, while support and
			// oppose leave it open.
			switch (v.getId()) {
			case R.id.support_text: 
				doSupport();
				break;
			case R.id.oppose_text: 
				doOppose(); 
				break;
			case R.id.reply_text: 
				mPopupWindow.dismiss();
				doReply(); 
				break;
			case R.id.copy_text: 
				mPopupWindow.dismiss();
				doCopy(); 
				break;
			default:
				break;
			}

		}
	};

	public abstract void doSupport();

	public abstract void doOppose();

	public abstract void doCopy();

	public abstract void doReply();

	public abstract void doCollect();

}
