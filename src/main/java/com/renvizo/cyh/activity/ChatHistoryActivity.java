/*
 * Shows chat history with one user a page at a time, with buttons to step to the previous or next
 * page. initData reads uid, count, perpage and page from the intent extras into a PageInfo and
 * adds a ChatHistoryListView built from them. It also registers a listener that rewrites the page
 * caption on each finished load, then asks the list for its first page. The two page buttons call
 * getLeftPage and getRightPage on the same list.
 */
package com.renvizo.cyh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.cyh.actionbar.ThemeTitleBack;
import com.renvizo.cyh.bean.PageInfo;
import com.renvizo.cyh.view.listview.ChatHistoryListView;

public class ChatHistoryActivity extends Activity implements View.OnClickListener
{
	private ThemeTitleBack theme;
	private TextView tvPageDes;
	private String uid;
	private int count,perpage,page;
	private LinearLayout lyContaioner;
	private ChatHistoryListView chatHistoryListView;
	private PageInfo pageInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		
		initView();
		initData();
	}
	
	private void initView(){
		theme = (ThemeTitleBack) findViewById(R.id.theme);
		theme.init(ChatHistoryActivity.this);
		tvPageDes=(TextView) findViewById(R.id.tvPageDes);
		findViewById(R.id.btnLeftPage).setOnClickListener(this);
		findViewById(R.id.btnRightPage).setOnClickListener(this);
	}
	
	private void initData(){
		theme.setTitle("聊天记录");
		uid=getIntent().getExtras().getString("uid");
		count=getIntent().getExtras().getInt("count", 0);
		perpage=getIntent().getExtras().getInt("perpage", 0);
		page=getIntent().getExtras().getInt("page", 0);
		pageInfo=new PageInfo(count, perpage, page);
		chatHistoryListView = new ChatHistoryListView(this,uid,pageInfo);
		lyContaioner = (LinearLayout) findViewById(R.id.lyContaioner);
		lyContaioner.addView(chatHistoryListView);
		chatHistoryListView.setOnLoadPageFinishListener(new ChatHistoryListView.OnLoadPageFinishListener()
		{
			@Override
			public void onFinish(PageInfo pageInfo)
			{
				// Ceiling division for the page total: count 25 with perpage 10 gives 2, and the
				// remainder 5 raises it to 3; perpage must not be 0 here.
				int allPage=pageInfo.count/pageInfo.perpage;
				if(pageInfo.count%pageInfo.perpage>0){
					allPage++;
				}
				tvPageDes.setText("第"+pageInfo.page+"页 / 共"+allPage+"页");
			}
		});
		// Called after the listener is set, so that this first load also updates the caption.
		chatHistoryListView.getPage();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.btnLeftPage:
			chatHistoryListView.getLeftPage();
			break;
		case R.id.btnRightPage:
			chatHistoryListView.getRightPage();
			break;
		}
	}
	
}
