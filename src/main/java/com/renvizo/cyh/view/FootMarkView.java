/*
 * PersonGridView whose pages come from Http.getFootMark; paging, refresh and item clicks are
 * inherited.
 */
package com.renvizo.cyh.view;

import android.content.Context;

import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.view.gridview.PersonGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 我的足迹：我访问过的人
 */
public class FootMarkView extends PersonGridView {

	public FootMarkView(Context context) {
		super(context);
	}

	@Override
	protected void requestHttp(String page, AsyncHttpResponseHandler handler) {
		Http.getFootMark(getContext(), page, handler);
	}
}
