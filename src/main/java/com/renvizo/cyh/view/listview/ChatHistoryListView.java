/*
 * Shows one page of chat history with a single friend, replacing the list on every load and
 * jumping to the newest row. The current position lives in `pageInfo`, and each successful reply
 * replaces it with what `ExJson` parses. `getLeftPage` and `getRightPage` check their bounds
 * against `pageInfo`. The footer is removed and pull-to-refresh is off, so pages change only
 * through these methods. An optional listener receives the new `pageInfo` after each load.
 */
package com.renvizo.cyh.view.listview;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.lanvalia.widget.listview.BaseListView;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.bean.ChatBean;
import com.renvizo.cyh.bean.PageInfo;
import com.renvizo.cyh.http.ExJson;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.util.LoadingDialog;
import com.renvizo.cyh.view.ChatItemFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ChatHistoryListView extends BaseListView<ChatBean>  {	
	private String friend_uid;
	private PageInfo pageInfo;
	
	@Override
	protected void scrollToBottom() {		
	}
	
	public ChatHistoryListView(Context context,String friend_uid,PageInfo pageInfo) {
		super(context);
		this.pageInfo = pageInfo;
		this.friend_uid = friend_uid;
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.removeFooterView(footerView);
		setPullToRefreshEnabled(false);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A request still in flight could leave its progress dialog open after the view is gone,
		// so the dialog is closed on detach.
		LoadingDialog.closeProgressDialog();
	}
	
	public void getPage(){
		request(pageInfo.page,friend_uid);
	}

	public void getLeftPage() {
		// Pages start at 1, so page 1 has no page to its left.
		if (pageInfo.page > 1) {
			request(pageInfo.page - 1, friend_uid);
		} else {
			ShowToask.show(getContext(), "最后一页");
		}
	}

	public void getRightPage() {
		// With page 2, perpage 10 and count 25, 20 < 25, so page 3 is requested. On page 3, 30 <
		// 25 is false and only the toast appears.
		if (pageInfo.page * pageInfo.perpage < pageInfo.count) {
			request(pageInfo.page + 1, friend_uid);
		} else {
			ShowToask.show(getContext(), "最后一页");
		}
	}
	
	private void request(int page, String friend_uid){
		Http.getChatlist(getContext(),friend_uid,page+"",new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showProgressDialog(getContext(),"正在加载...",false);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				getData().clear();
				// The parsed `pageInfo` replaces the old one, so the next bounds checks use the
				// server's latest page, perpage and count.
				pageInfo = ExJson.resolvChatlist(getContext(),getData(),content);
				notifyDataSetChanged();
				// Selecting the last row shows the newest message, and the guard skips this for an
				// empty page.
				if(listView.getCount()> 0){
					listView.setSelection(listView.getCount()-1);
				}
				if(onLoadPageFinishListener!=null){
					onLoadPageFinishListener.onFinish(pageInfo);
				}
				LoadingDialog.closeProgressDialog();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// A failure leaves the list and `pageInfo` untouched and only closes the dialog.
				super.onFailure(error, content);
				LoadingDialog.closeProgressDialog();
			}
		});
	}
	@Override
	protected View getItemView(int position, View convertView,
			ChatBean chatBean) {
		// `convertView` is ignored, and `ChatItemFactory` builds a new view for every message.
		return ChatItemFactory.create(getContext(), chatBean);		
	}
	
	private OnLoadPageFinishListener onLoadPageFinishListener;
	public void setOnLoadPageFinishListener(
			OnLoadPageFinishListener onLoadPageFinishListener) {
		this.onLoadPageFinishListener = onLoadPageFinishListener;
	}
	public interface OnLoadPageFinishListener{
		void onFinish(PageInfo pageInfo);
	}
}
