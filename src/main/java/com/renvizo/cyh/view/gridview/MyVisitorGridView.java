/*
 * PersonGridView whose pages come from Http.getMyVisitor; everything else is inherited.
 */
package com.renvizo.cyh.view.gridview;

import android.content.Context;

import com.renvizo.cyh.http.Http;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 我的访客
 */
public class MyVisitorGridView extends PersonGridView {

	public MyVisitorGridView(Context context) {
		super(context);
	}

	@Override
	protected void requestHttp(String page, AsyncHttpResponseHandler handler) {
		Http.getMyVisitor(getContext(), page, handler);
	}
}
