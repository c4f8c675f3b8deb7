/*
 * Base list adapter: rows come from mList, which setList replaces by reference before notifying
 * the view.
 */
package com.renvizo.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list the caller sets; subclasses build the rows.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected Context mContext;

	public ArrayListAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list not yet set counts as zero rows, so the view asks for no items.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}
}
