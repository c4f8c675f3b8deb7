/*
 * Shows one conversation with friend_uid as a list of chat items, fetched over HTTP once the view
 * is attached. The request does not pass on the page argument. ExJson parses the response into the
 * list and returns a PageInfo that getPageInfo exposes, and each completed request jumps to the
 * end. setFriend_uid must be called before the view is attached, since attaching starts the fetch.
 */
package com.renvizo.cyh.view.listview;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.lanvalia.R;
import com.lanvalia.widget.listview.PageBaseListView;
import com.renvizo.cyh.bean.ChatBean;
import com.renvizo.cyh.bean.PageInfo;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.view.ChatItemFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 谈话列表 
 */
public class ChattingListView extends PageBaseListView<ChatBean> {
	private String friend_uid;
	private PageInfo pageInfo;

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setFriend_uid(String friend_uid) {
		this.friend_uid = friend_uid;
	}

	public ChattingListView(Context context) {
		super(context);
		listView.setDividerHeight(0);
		// Always-scroll transcript mode keeps the newest message in view as rows are appended, for
		// example by insertData.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.removeFooterView(footerView);
		listView.setSelector(R.color.transparent);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getNextData(true);
	}

	public void insertData(ChatBean data) {
		getData().add(data);
		notifyDataSetChanged();
	}

	public ChatBean getLastChat() {
		List<ChatBean> beans = getData();
		// Returns null for an empty conversation instead of throwing.
		return beans.size() > 0 ? beans.get(beans.size() - 1) : null;
	}

	@Override
	protected String resolvJsonReturnCount(List<ChatBean> data, String json) {
		pageInfo = ExJson.resolvChatlist(getContext(), data, json);
		// The parsed PageInfo is kept for getPageInfo; the returned count is always the fixed
		// string "0".
		return "0";
	}

	@Override
	protected void requestHttp(String currentPage,
			AsyncHttpResponseHandler httpHandler) {
		Http.getChatlist(getContext(), friend_uid, httpHandler);
	}

	@Override
	protected View getItemView(int position, View convertView, ChatBean dataT) {
		return ChatItemFactory.create(getContext(), dataT);
	}

	@Override
	protected void requestComplete() {
		super.requestComplete();
		// Selecting at getCount(), one past the last index, moves to the end of the list after
		// every load.
		listView.setSelection(listView.getCount());
	}

}
