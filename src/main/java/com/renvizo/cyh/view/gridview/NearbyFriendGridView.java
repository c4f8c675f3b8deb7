/*
 * PersonGridView whose pages come from Http.getNearByPerson; everything else is inherited.
 */
package com.renvizo.cyh.view.gridview;

import android.content.Context;

import com.renvizo.cyh.http.Http;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 附近的朋友
 */
public class NearbyFriendGridView extends PersonGridView {

	public NearbyFriendGridView(Context context) {
		super(context);
	}

	@Override
	protected void requestHttp(String page, AsyncHttpResponseHandler handler) {
		Http.getNearByPerson(getContext(), page, handler);
	}
}
