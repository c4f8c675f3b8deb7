/*
 * Base expandable-list adapter: groups come from mList, set by reference in setList, while
 * subclasses supply children, child counts and all views.
 */
package com.renvizo.app.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * A BaseExpandableListAdapter over a list of groups; subclasses give the children and the views.
 */
public abstract class ExpandableListAdapter<G, C> extends BaseExpandableListAdapter {
	protected List<G> mList;
	protected Context mContext;

	public ExpandableListAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<G> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// No list set yet means zero groups.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public abstract C getChild(int groupPosition, int childPosition);

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are plain positions; child ids repeat across groups, and
		// hasStableIds returns false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child accepts clicks.
		return true;
	}
}
