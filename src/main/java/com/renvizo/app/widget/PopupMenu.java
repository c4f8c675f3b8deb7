/*
 * Builds a drop-down menu from a ListView inside a PopupWindow, with PopAdapter supplying the
 * rows. Callers fill the menu with setmList, attach a click listener that receives the row
 * position, call showAsDropDown under an anchor view, and call dismiss when done. Each row shows
 * the entry's text and, if the entry has one, its left icon. A selected entry also gets the
 * edit_finish drawable on the right.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.renvizo.app.adapter.ArrayListAdapter;
import com.renvizo.app.model.PopupMenuEntry;

import java.util.List;

/**
 * Drop-down list of PopupMenuEntry items in a PopupWindow; the layouts follow the day/night mode at
 * construction time.
 */
public class PopupMenu {
	private ListView mListView;
	private PopAdapter mAdapter;
	private PopupWindow mPopupWindow;
	private Context mContext;

	public PopupMenu(Context context) {
		mContext = context;
		View view = LayoutInflater
				.from(context)
				.inflate(
						AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.common_popmenu_layout
								: R.layout.night_common_popmenu_layout, null);

		mListView = (ListView) view.findViewById(R.id.base_list);
		mAdapter = new PopAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setFocusableInTouchMode(true);
		// Makes the list focusable so its rows can take focus and key events once the window
		// itself is focusable.
		mListView.setFocusable(true);

		// Width comes from popmenu_width; the height wraps the list.
		mPopupWindow = new PopupWindow(view, context.getResources()
				.getDimensionPixelSize(R.dimen.popmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable gives the window a background, which PopupWindow uses when
		// handling outside touches and the back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setmList(List<PopupMenuEntry> mList) {
		mAdapter.setList(mList);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		// Focus and outside-touch dismissal are turned on after the window is already showing, and
		// the final update() applies them to the window on screen.
		mPopupWindow.showAsDropDown(
				parent,
				mContext.getResources().getDimensionPixelSize(
						R.dimen.popmenu_yoff),
				mContext.getResources().getDimensionPixelSize(
						R.dimen.popmenu_yoff));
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

	private final class PopAdapter extends ArrayListAdapter<PopupMenuEntry> {

		public PopAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder keeps the title view on the recycled row, so findViewById runs only when
			// a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater
						.from(mContext)
						.inflate(
								AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.common_popmenu_list_item
										: R.layout.night_common_popmenu_list_item,
								null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView
						.findViewById(R.id.menu_title_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A textId of -1 means the entry carries a literal string; any other value is used as
			// a string resource id.
			if (mList.get(position).textId == -1) {
				holder.titleText.setText(mList.get(position).text);
			} else {
				holder.titleText.setText(mList.get(position).textId);
			}

			// Every branch sets all four compound drawables, which clears icons left on a recycled
			// row. For example, a row reused from a selected entry loses its right-hand check
			// drawable when the new entry is unselected.
			if (mList.get(position).drawable != null) {
				if (mList.get(position).selected) {
					holder.titleText.setCompoundDrawablesWithIntrinsicBounds(
							mList.get(position).drawable, 0,
							R.drawable.edit_finish, 0);
				} else {
					holder.titleText.setCompoundDrawablesWithIntrinsicBounds(
							mList.get(position).drawable, 0, 0, 0);
				}
			} else {
				if (mList.get(position).selected) {
					holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.edit_finish, 0);
				} else {
					holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0,
							0, 0, 0);
				}
			}
			return convertView;
		}

		private final class ViewHolder {
			TextView titleText;
		}
	}

}
