/*
 * PersonGridView whose pages come from Http.getOnlinePerson; everything else is inherited.
 */
package com.renvizo.cyh.view.gridview;

import android.content.Context;

import com.renvizo.cyh.http.Http;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 在线成员
 */
public class OnlinePeopleGridView extends PersonGridView {

	public OnlinePeopleGridView(Context context) {
		super(context);
	}

	@Override
	protected void requestHttp(String page, AsyncHttpResponseHandler handler) {
		Http.getOnlinePerson(getContext(), page, handler);
	}
}
