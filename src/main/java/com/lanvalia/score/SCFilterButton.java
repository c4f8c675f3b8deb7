/*
 * Button that shows a drop-down popup menu under itself on every click, built fresh from a new
 * entry list each time. It holds an OnSelectItemListener that a parent can set to be told of a
 * chosen filter code. It also keeps the constructing context, which the popup needs.
 */
package com.lanvalia.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class SCFilterButton extends Button implements View.OnClickListener {

	private static final int FILTER_ALL = 0;
	private static final int FILTER_IMPORTANT = 1;
	private static final int FILTER_NOTSTART = 2;
	private static final int FILTER_ONGOING = 3;
	private static final int FILTER_RESULT = 4;
	private static final int FILTER_MATCH = 5;
	private static final int FILTER_GUANZHU = 6;

	private int mCurrentFilter = FILTER_ALL;

	private OnSelectItemListener onSelectItemListener;

	private Context context;

	/**
	 * All three constructors save the context and attach the click handler, so the button behaves
	 * the same whether created in code or inflated from XML.
	 */
	public SCFilterButton(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SCFilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public SCFilterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new PopupMenu and entry list are built on every click rather than reused, and the menu
		// is anchored below the clicked view.
		PopupMenu popMenu = new PopupMenu(context);
		List<PopupMenuEntry> entryList = new ArrayList<PopupMenuEntry>();
		popMenu.setmList(entryList);
		popMenu.showAsDropDown(v);
	}

	public void setOnSelectItemListener(
			OnSelectItemListener onSelectItemListener) {
		this.onSelectItemListener = onSelectItemListener;
	}

	public interface OnSelectItemListener {
		public void onSelect(int filter);
	}

}
