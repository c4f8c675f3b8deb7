/*
 * Shows one forum thread: a list whose header holds an optional odds and vote table plus the
 * author's post, followed by comments, a pager footer and a reply input. onCreate reads the thread
 * bean from the intent. initView binds the views and listeners, and initData then fills the header
 * and the first comments. Scrolling to the bottom at rest calls getNextPageComment, which appends
 * the next page. Voting builds VoteParams from the radio state, posts it, then refreshData parses
 * the response into the same bean and rebuilds the header. Replies go through onReply, which
 * rebinds the input's send listener each time it is called.
 */
package com.renvizo.bbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.adapter.CommentAdapter;
import com.lanvalia.adapter.CommentAdapter.OnReplyListener;
import com.lanvalia.app.activity.LoginActivity;
import com.lanvalia.bean.CommentBean;
import com.lanvalia.bean.TidDetailbean;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.http.VoteParams;
import com.lanvalia.utils.DbNote;
import com.lanvalia.widget.FooterLoading;
import com.lanvalia.widget.ImageLoaderView;
import com.lanvalia.widget.PhoneHtmlView;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.function.ActionLisenter;
import com.renvizo.app.model.PopupMenuEntry;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.ReplyUtil;
import com.renvizo.app.util.StringUtil;
import com.renvizo.app.widget.PopupMenu;
import com.renvizo.cyh.actionbar.ThemeTitleBackReppost;
import com.renvizo.cyh.bean.Person;
import com.renvizo.cyh.util.LoadingDialog;
import com.renvizo.cyh.view.EmotionInput;
import com.renvizo.cyh.view.EmotionInput.OnSendListener;
import com.renvizo.cyh.view.MyProgress;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header buttons and the title bar's more button, and as the
 * OnReplyListener that CommentAdapter calls when a comment's reply action is used.
 */
public class TableActivity extends Activity implements OnClickListener, OnReplyListener {

	private Context mContext;
	private PhoneHtmlView phoneHtmlView;
	// 头部
	private View layoutHead;
	/**
	 * Each group is one table row: three value cells followed by three odds cells, which
	 * compareSwitchColor pairs by position.
	 */
	private TextView tvVoteTitle, rq1, rqpk, rq2, rqOddsUp, rqOddsHandicap, rqOddsDown;
	private TextView bzz, bzh, bzk, bzOddsUp, bzOddsDraw, bzOddsDown;
	private TextView dx1, dxpk, dx2, dxOddsUp, dxOddsLine, dxOddsDown;
	private TextView rqpk2, dxpk2;
	/**
	 * shangpan and xiapan pick a side in the first panel and daqiu and xiaoqiu in the second;
	 * onClick unchecks the partner of whichever is clicked.
	 */
	private RadioButton shangpan, xiapan, daqiu, xiaoqiu;
	private MyProgress rangqiulv1, rangqiulv2, dxd_c, dxx_c;
	private TextView username, bomoney;
	private RadioGroup voteGroup;
	private RadioButton rbtnPuTong, rbtnJingXuan;
	private Button btnVote;
	private RadioButton rbtnQiuPan;
	private LinearLayout layoutQiuPan, layoutDaXiaoPan;
	/**
	 * Set by initVoteTable when g equals "A"; for non-"lq" threads it decides which team is listed
	 * first.
	 */
	private boolean isShou = false; // 是否受让
	private ThemeTitleBackReppost theme;// 标题栏
	private ImageButton btnMore;

	private ImageLoaderView ivAthor;
	private TextView tvAthor;

	private LinearLayout lyVoteContainer;// 竞猜主内容背景
	/**
	 * A single instance is reused for voting, the vote-users screen and refreshing; initParams
	 * overwrites its selection fields on every use.
	 */
	private VoteParams params;// 投票参数

	private TextView subject;// 主题
	private ListView lvComment;
	private CommentAdapter adapter;
	private FooterLoading footerLoading;

	/**
	 * Counts the comments loaded so far and is compared with tidDetailbean.replies to decide when
	 * paging ends.
	 */
	private int loadedReplies = 0;
	private EmotionInput emotionInput;

	/**
	 * Mutated after creation: initVoteTable may prefix "-" to rqpk and c, paging appends to
	 * commentBeans, and refreshData re-parses into it.
	 */
	private TidDetailbean tidDetailbean; // 评论数据
	private CommentBean headerComm; // 作者信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table);
		mContext = this;

		// Any launcher must put a Serializable TidDetailbean under the key "TidDetailbean"; the
		// extras are dereferenced with no null check.
		tidDetailbean = (TidDetailbean) getIntent().getExtras().getSerializable("TidDetailbean");

		// initView must run first because initData and switchSunNightMode write into the views it
		// looks up.
		initView();
		initData();
		switchSunNightMode();

		// 记录历史
		DbNote.noteTid(tidDetailbean.tid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader is a process-wide singleton, so this also drops images cached for other
		// screens.
		ImageLoader.getInstance().clearMemoryCache();
	}

	private void initView() {
		params = new VoteParams();
		emotionInput = (EmotionInput) findViewById(R.id.emotionInput);
		theme = (ThemeTitleBackReppost) findViewById(R.id.theme);
		theme.init(this);
		theme.setTitle("帖内容");

		// Inflated with no parent and added as a list header, so it scrolls together with the
		// comments.
		layoutHead = LayoutInflater.from(mContext).inflate(R.layout.layout_tid_head, null);
		tvVoteTitle = (TextView) layoutHead.findViewById(R.id.tvVoteTitle);

		rq1 = (TextView) layoutHead.findViewById(R.id.rq1);
		rqpk = (TextView) layoutHead.findViewById(R.id.rqpk);
		rq2 = (TextView) layoutHead.findViewById(R.id.rq2);
		// The layout ids a, c and b bind to the up, middle and down odds cells; a1/c1/b1 and
		// a2/c2/b2 follow the same order for the other two rows.
		rqOddsUp = (TextView) layoutHead.findViewById(R.id.a);
		rqOddsHandicap = (TextView) layoutHead.findViewById(R.id.c);
		rqOddsDown = (TextView) layoutHead.findViewById(R.id.b);

		bzz = (TextView) layoutHead.findViewById(R.id.bzz);
		bzh = (TextView) layoutHead.findViewById(R.id.bzh);
		bzk = (TextView) layoutHead.findViewById(R.id.bzk);
		bzOddsUp = (TextView) layoutHead.findViewById(R.id.a2);
		bzOddsDraw = (TextView) layoutHead.findViewById(R.id.c2);
		bzOddsDown = (TextView) layoutHead.findViewById(R.id.b2);

		dx1 = (TextView) layoutHead.findViewById(R.id.dx1);
		dxpk = (TextView) layoutHead.findViewById(R.id.dxpk);
		dx2 = (TextView) layoutHead.findViewById(R.id.dx2);
		dxOddsUp = (TextView) layoutHead.findViewById(R.id.a1);
		dxOddsLine = (TextView) layoutHead.findViewById(R.id.c1);
		dxOddsDown = (TextView) layoutHead.findViewById(R.id.b1);

		rqpk2 = (TextView) layoutHead.findViewById(R.id.rqpk2);
		shangpan = (RadioButton) layoutHead.findViewById(R.id.shangpan);
		xiapan = (RadioButton) layoutHead.findViewById(R.id.xiapan);
		dxpk2 = (TextView) layoutHead.findViewById(R.id.dxpk2);
		daqiu = (RadioButton) layoutHead.findViewById(R.id.daqiu);
		xiaoqiu = (RadioButton) layoutHead.findViewById(R.id.xiaoqiu);

		layoutQiuPan = (LinearLayout) layoutHead.findViewById(R.id.layoutQiuPan);
		layoutDaXiaoPan = (LinearLayout) layoutHead.findViewById(R.id.layoutDaXiaoPan);
		rbtnQiuPan = (RadioButton) layoutHead.findViewById(R.id.rbtnQiuPan);

		username = (TextView) layoutHead.findViewById(R.id.username);
		bomoney = (TextView) layoutHead.findViewById(R.id.bomoney);
		voteGroup = (RadioGroup) layoutHead.findViewById(R.id.voteGroup);
		rbtnPuTong = (RadioButton) layoutHead.findViewById(R.id.rbtnPuTong);
		rbtnJingXuan = (RadioButton) layoutHead.findViewById(R.id.rbtnJingXuan);
		btnVote = (Button) layoutHead.findViewById(R.id.btnVote);

		rangqiulv1 = (MyProgress) layoutHead.findViewById(R.id.rangqiulv1);
		rangqiulv2 = (MyProgress) layoutHead.findViewById(R.id.rangqiulv2);
		dxd_c = (MyProgress) layoutHead.findViewById(R.id.dxd_c);
		dxx_c = (MyProgress) layoutHead.findViewById(R.id.dxx_c);

		lyVoteContainer = (LinearLayout) layoutHead.findViewById(R.id.lyVoteContainer);
		subject = (TextView) layoutHead.findViewById(R.id.subject);
		ivAthor = (ImageLoaderView) layoutHead.findViewById(R.id.ivAthor);
		tvAthor = (TextView) layoutHead.findViewById(R.id.tvAthor);
		phoneHtmlView = (PhoneHtmlView) layoutHead.findViewById(R.id.phoneHtmlView);

		lvComment = (ListView) findViewById(R.id.lvComment);
		// Header and footer are added before setAdapter, which older ListView versions require;
		// both are counted in lvComment.getCount().
		lvComment.addHeaderView(layoutHead);
		footerLoading = new FooterLoading(mContext);
		lvComment.addFooterView(footerLoading);
		footerLoading.setTextColor(Color.BLACK);
		adapter = new CommentAdapter(mContext,this);
		lvComment.setAdapter(adapter);

		// rangqiulv1 keeps its default image; only the other three bars get an explicit drawable.
		rangqiulv2.setImageId(R.drawable.progress_green);
		dxd_c.setImageId(R.drawable.progress_blue);
		dxx_c.setImageId(R.drawable.progress_hui);

		btnMore = (ImageButton) theme.findViewById(R.id.btn_more);

		layoutHead.findViewById(R.id.btnVoteUsers).setOnClickListener(this);
		btnMore.setOnClickListener(this);
		shangpan.setOnClickListener(this);
		xiapan.setOnClickListener(this);
		daqiu.setOnClickListener(this);
		xiaoqiu.setOnClickListener(this);
		btnVote.setOnClickListener(this);

		// Shows exactly one of the two panels; initParams reads this same checked state to pick
		// which market is voted on.
		rbtnQiuPan.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					layoutQiuPan.setVisibility(View.VISIBLE);
					layoutDaXiaoPan.setVisibility(View.GONE);
				} else {
					layoutQiuPan.setVisibility(View.GONE);
					layoutDaXiaoPan.setVisibility(View.VISIBLE);
				}
				rangqiulv1.refreshView();
				rangqiulv2.refreshView();
				dxd_c.refreshView();
				dxx_c.refreshView();
			}
		});

		lvComment.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:// 静止状态
					// The last index is the footer, so this fires when the footer is visible at
					// rest; with 1 header, 20 comments and 1 footer it fires once the last visible
					// position is 21.
					if (lvComment.getLastVisiblePosition() == lvComment.getCount() - 1) {
						getNextPageComment();
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:// 滚动状态
					break;

				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
					// A touch-driven scroll hides the soft keyboard of the reply input.
					emotionInput.closeKeyboard();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Installs the default send listener so that a top-level reply works before any comment's
		// reply action has been tapped.
		onReply(0, null); // 初始化emotionInput
	}

	// 下一页加载滚动标志
	private int page = 1;
	private boolean isBusyGetNextPage = false;
	private boolean isLoadAll = false;

	/** 初始化head */
	private void initHead() {
		// Runs again after every refreshData, so the footer text is reset to empty each time.
		footerLoading.setNormalState("");
		if (tidDetailbean.hasVoteData) {
			initVoteTable();
			lyVoteContainer.setVisibility(View.VISIBLE);
		} else {
			lyVoteContainer.setVisibility(View.GONE);
		}
		// When there is no header comment, the avatar is made unclickable, so the author click
		// listener set earlier never fires.
		headerComm = tidDetailbean.getHeaderComment();
		if (headerComm != null) {
			phoneHtmlView.setData(headerComm.splitHtmlText, headerComm.splitImgUrl);
			ivAthor.display(Person.getImgUrl(headerComm.adminid));
			// Passed through Html.fromHtml, so markup in the author or date fields is rendered
			// rather than shown as text.
			tvAthor.setText(Html.fromHtml("作者：" + headerComm.author + "        发表于："
					+ headerComm.dateline));
			ivAthor.setClickable(true);
			ivAthor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the author's page with the author id as "uid" and the name as
					// "username".
					Intent intent = new Intent(mContext, PersonalVotedActivity.class);
					intent.putExtra("uid", headerComm.authorid);
					intent.putExtra("username", headerComm.author);
					APPUtils.startActivity(mContext, intent);
				}
			});
		} else {
			tvAthor.setText("无作者信息");
			ivAthor.setClickable(false);
		}
	}

	/** 初始化Comment */
	public void initComm() {
		subject.setText(tidDetailbean.subject);
		adapter.setData(tidDetailbean.getJustComments());
		// Taken from the adapter rather than the ListView, so the header and footer views are not
		// counted.
		loadedReplies = adapter.getCount();
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		initHead();
		initComm();
	}

	private void getNextPageComment() {
		// With at most one entry, paging is switched off for good: once isLoadAll is true, nothing
		// in this method clears it again.
		if (tidDetailbean.commentBeans.size() <= 1) {// 一条都没加载出就没必要去请求了
			isLoadAll = true;
		}
		if (isBusyGetNextPage || isLoadAll) {
			return;
		}

		// Example: replies 45 with 20 loaded sends a request for page 2; with 45 loaded it stops
		// without a request.
		if (loadedReplies >= tidDetailbean.replies) {
			isLoadAll = true;
			return;
		}

		// page advances only on success, so a failed request retries the same page on the next
		// idle scroll to the bottom.
		Http.getTidDetail(mContext, tidDetailbean.tid, String.valueOf(page + 1),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						isBusyGetNextPage = true;
						footerLoading.setRunningState("正在加载下一页...");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						TidDetailbean bean = new TidDetailbean();
						// Parsed into a fresh bean, so the header fields of the screen's bean stay
						// untouched and only its comment list grows.
						ExJson.resolvTidDetail(mContext, bean, content);
						// When isLoadAll is already set the page is dropped, but the busy flag is
						// still cleared below.
						if (!isLoadAll) {
							tidDetailbean.commentBeans.addAll(bean.commentBeans);
							adapter.addData(bean.commentBeans);
							adapter.notifyDataSetChanged();
							page++;
							// Example: replies 45, 20 loaded, a page of 20 gives 40, so the footer
							// invites another pull; the next page of 5 gives 45 and ends paging.
							loadedReplies += bean.commentBeans.size();
							if (loadedReplies >= tidDetailbean.replies) {
								isLoadAll = true;
								footerLoading.setNormalState("全部加载完成");
							} else {
								isLoadAll = false;
								footerLoading.setNormalState("上拉加载下一页");
							}
						}
						isBusyGetNextPage = false;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						isBusyGetNextPage = false;
						// Leaves page and isLoadAll unchanged, so paging can resume on the next
						// idle scroll to the bottom.
						footerLoading.setNormalState("服务器无响应");
					}
				});
	}

	// 初始化表格
	private void initVoteTable() {
		// "lq" titles put the scores between the teams; other titles bracket pm1 and pm2 unless
		// they are "0" or empty, e.g. pm1 "3", pm2 "0" gives "[3]" + t1 + "-" + t2.
		if (tidDetailbean.type_lx.equals("lq")) {
			String title = tidDetailbean.t1 + "  " + tidDetailbean.s1 + "-" + tidDetailbean.s2 + "  " + tidDetailbean.t2;
			tvVoteTitle.setText(title);
		} else {
			String title = tidDetailbean.t1 + "-" + tidDetailbean.t2;
			if (tidDetailbean.pm1.equals("0") || tidDetailbean.pm1.equals("")) {
			} else {
				title = "[" + tidDetailbean.pm1 + "]" + title;
			}

			if (tidDetailbean.pm2.equals("0") || tidDetailbean.pm2.equals("")) {
			} else {
				title = title + "[" + tidDetailbean.pm2 + "]";
			}
			tvVoteTitle.setText(title);
		}

		rq1.setText(tidDetailbean.rq1);
		// For "lq" the bean field itself gets the minus sign, which later drives rqpk2 and the
		// side order; other types only prefix "[受]" on screen.
		if (tidDetailbean.g.equals("A")) { // A 表示受让
			isShou = true;
			if (tidDetailbean.type_lx.equals("lq")) {
				tidDetailbean.rqpk = "-" + tidDetailbean.rqpk;
				rqpk.setText(tidDetailbean.rqpk);
			} else {
				rqpk.setText("[受]" + tidDetailbean.rqpk);
			}
		} else {
			isShou = false;
			rqpk.setText(tidDetailbean.rqpk);
		}
		rq2.setText(tidDetailbean.rq2);
		rqOddsUp.setText(tidDetailbean.a);
		rqOddsDown.setText(tidDetailbean.b);
		// The same rule as the rqpk cell above, applied to the middle odds value c with its own
		// flag g_cp.
		if (tidDetailbean.g_cp.equals("A")) {
			if (tidDetailbean.type_lx.equals("lq")) {
				tidDetailbean.c = "-" + tidDetailbean.c;
				rqOddsHandicap.setText(tidDetailbean.c);
			} else {
				rqOddsHandicap.setText("[受]" + tidDetailbean.c);
			}
		} else {
			rqOddsHandicap.setText(tidDetailbean.c);
		}

		bzz.setText(tidDetailbean.bzz);
		bzh.setText(tidDetailbean.bzh);
		bzk.setText(tidDetailbean.bzk);
		bzOddsUp.setText(tidDetailbean.a2);
		bzOddsDraw.setText(tidDetailbean.c2);
		bzOddsDown.setText(tidDetailbean.b2);

		dx1.setText(tidDetailbean.dx1);
		dxpk.setText(tidDetailbean.dxpk);
		dx2.setText(tidDetailbean.dx2);
		dxOddsUp.setText(tidDetailbean.a1);
		dxOddsLine.setText(tidDetailbean.c1);
		dxOddsDown.setText(tidDetailbean.b1);

		dxpk2.setText(tidDetailbean.dxpk);
		// Shows the line without its sign, e.g. "-0.5" becomes "0.5".
		rqpk2.setText(tidDetailbean.rqpk.replace("-", ""));
		// Tag "0" means t1 and "1" means t2 and becomes params.tid2; each team keeps its own
		// percentage bar whichever slot it lands in.
		if (tidDetailbean.type_lx.equals("lq")) {
			if (tidDetailbean.rqpk.contains("-")) {
				shangpan.setText(tidDetailbean.t2);
				shangpan.setTag("1");
				rangqiulv1.setProgress(tidDetailbean.rq2_c);
				xiapan.setText(tidDetailbean.t1);
				xiapan.setTag("0");
				rangqiulv2.setProgress(tidDetailbean.rq1_c);
			} else {
				shangpan.setText(tidDetailbean.t1);
				shangpan.setTag("0");
				rangqiulv1.setProgress(tidDetailbean.rq1_c);
				xiapan.setText(tidDetailbean.t2);
				xiapan.setTag("1");
				rangqiulv2.setProgress(tidDetailbean.rq2_c);
			}
		} else {
			if (isShou) {
				shangpan.setText(tidDetailbean.t2);
				shangpan.setTag("1");
				rangqiulv1.setProgress(tidDetailbean.rq2_c);
				xiapan.setText(tidDetailbean.t1);
				xiapan.setTag("0");
				rangqiulv2.setProgress(tidDetailbean.rq1_c);
			} else {
				shangpan.setText(tidDetailbean.t1);
				shangpan.setTag("0");
				rangqiulv1.setProgress(tidDetailbean.rq1_c);
				xiapan.setText(tidDetailbean.t2);
				xiapan.setTag("1");
				rangqiulv2.setProgress(tidDetailbean.rq2_c);
			}
		}

		// The labels are the team names, while initParams sends the fixed values "0" and "1" for
		// these two buttons.
		daqiu.setText(tidDetailbean.t1);
		xiaoqiu.setText(tidDetailbean.t2);
		dxd_c.setProgress(tidDetailbean.dxd_c);
		dxx_c.setProgress(tidDetailbean.dxx_c);

		// 让球
		compareSwitchColor(rq1, rqOddsUp);
		compareSwitchColor(rqpk, rqOddsHandicap);
		compareSwitchColor(rq2, rqOddsDown);
		// 半 全
		compareSwitchColor(bzz, bzOddsUp);
		compareSwitchColor(bzh, bzOddsDraw);
		compareSwitchColor(bzk, bzOddsDown);
		// 大小
		compareSwitchColor(dx1, dxOddsUp);
		compareSwitchColor(dxpk, dxOddsLine);
		compareSwitchColor(dx2, dxOddsDown);

		username.setText(tidDetailbean.username);
		bomoney.setText(tidDetailbean.bomoney);
		// An allow of "0" hides the vote choices and the button; the table itself stays visible.
		if (tidDetailbean.allow.equals("0")) {
			voteGroup.setVisibility(View.GONE);
			btnVote.setVisibility(View.GONE);
		} else {
			voteGroup.setVisibility(View.VISIBLE);
			btnVote.setVisibility(View.VISIBLE);
		}

	}

	/** 让球和大小的切换颜色 */
	private void compareSwitchColor(TextView swText, TextView comText) {
		// Numeric cells get red, green or blue as the value is above, below or equal to the odds;
		// e.g. "0.95" against "0.90" is red.
		try {
			Double d1 = Double.parseDouble(swText.getText().toString());
			Double d2 = Double.parseDouble(comText.getText().toString());
			if (d1 > d2) {
				swText.setBackgroundResource(R.color.table_red);
			} else if (d1 < d2) {
				swText.setBackgroundResource(R.color.table_green);
			} else {
				swText.setBackgroundResource(R.color.table_blue);
			}
		} catch (Exception e) {
			if (swText.getText().toString().equals(comText.getText().toString())) {
				swText.setBackgroundResource(R.color.table_blue);
			} else {
				swText.setBackgroundResource(R.color.table_yellow);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVote:
			// A user who is not logged in is sent to LoginActivity and nothing is submitted.
			if (!AppContext.isLogin()) {
				APPUtils.startActivity(this, new Intent(this, LoginActivity.class));
				break;
			}
			initParams();
			// An empty tid2 means no side is checked in the visible panel.
			if (params.tid2.equals("")) {
				ShowToask.show(this, "请选择球队！", Toast.LENGTH_LONG);
			} else {
				Http.vote(this, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showProgressDialog(mContext, "投票中...", false);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LoadingDialog.closeProgressDialog();
						String ret = ExJson.resolvVoteRet(mContext, content);
						ShowToask.show(mContext, ret, Toast.LENGTH_LONG);
						// After a vote, the counts are reloaded and the header is rebuilt from the
						// new data.
						refreshData();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.closeProgressDialog();
						ShowToask.show(mContext, "服务器无响应！", Toast.LENGTH_LONG);
					}
				});
			}
			break;

		case R.id.btnVoteUsers:
			initParams();
			if (params.ctypes.equals("")) {
				ShowToask.show(this, "请选择球队！", Toast.LENGTH_LONG);
			} else {
				// The whole params object goes to VoteDetailActivity under the key "VoteParams".
				Intent intent = new Intent(this, VoteDetailActivity.class);
				intent.putExtra("VoteParams", params);
				APPUtils.startActivity(this, intent);
			}
			break;
		// Keeps each pair mutually exclusive by unchecking the other button by hand.
		case R.id.daqiu:
			xiaoqiu.setChecked(false);
			break;
		case R.id.xiaoqiu:
			daqiu.setChecked(false);
			break;
		case R.id.shangpan:
			xiapan.setChecked(false);
			break;
		case R.id.xiapan:
			shangpan.setChecked(false);
			break;
		case R.id.btn_more:
			// Two entries: one resets the input to a top-level reply and one stores the thread
			// through DbNote; each action dismisses the menu itself.
			final PopupMenu headMenu = new PopupMenu(this);
			List<PopupMenuEntry> moduleList = new ArrayList<PopupMenuEntry>();
			moduleList.add(new PopupMenuEntry(null, R.string.popmenu_comment, false, new ActionLisenter() {
				@Override
				public void performAction() {
					headMenu.dismiss();
					onReply(0, null);
				}
			}));
			moduleList.add(new PopupMenuEntry(null, R.string.popmenu_collect, false, new ActionLisenter() {
				@Override
				public void performAction() {
					headMenu.dismiss();
					DbNote.collectTid(mContext, tidDetailbean);
				}
			}));

			headMenu.setmList(moduleList);
			headMenu.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Runs the action stored on the clicked entry; entries without a listener do
					// nothing.
					PopupMenuEntry entry = (PopupMenuEntry) parent.getAdapter().getItem(position);
					ActionLisenter listener = entry.listener;
					if (listener != null)
						listener.performAction();
				}
			});
			headMenu.showAsDropDown(btnMore);
			break;
		default:
			break;
		}
	}

	@Override
	public void onReply(final int position, final CommentBean bean) {
		// Each call replaces the send listener: a null bean replies to the thread by tid, and any
		// other bean replies to that comment, with position passed on as the index where the new
		// comment is inserted.
		if (bean == null) {
			emotionInput.setHint("回帖内容");
		} else {
			emotionInput.setHint("回复 " + bean.author + "：");
		}
		emotionInput.setOnSendListener(new OnSendListener() {
			@Override
			public void onSend(String text) {
				// Text with emoji is rejected before the login check is made.
				if (StringUtil.containsEmoji(text)) {
					APPUtils.toast(mContext, "不能发除论坛以外的表情！");
				} else {
					if (AppContext.isLogin()) {
						ReplyUtil replyUtil;
						if (bean == null) {
							replyUtil = new ReplyUtil(mContext, tidDetailbean.tid, text);
						} else {
							replyUtil = new ReplyUtil(mContext, bean, text);
						}
						replyUtil.reply(new ReplyHttpHandler(position));
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						APPUtils.startActivity(mContext, intent);
					}

				}
			}
		});

	}

	/** 回复Handler */
	private class ReplyHttpHandler extends AsyncHttpResponseHandler {
		/**
		 * Adapter index at which the locally built comment is inserted; 0 for top-level replies
		 * puts it first.
		 */
		private int insertPosition = 0;

		public ReplyHttpHandler(int insertPosition) {
			super();
			this.insertPosition = insertPosition;
		}

		@Override
		public void onStart() {
			super.onStart();
			LoadingDialog.showProgressDialog(mContext, "请稍后...", false);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			LoadingDialog.closeProgressDialog();
			// Success is judged from the response body by isPostOK, not from the HTTP status.
			boolean success = CustomerHttpClient.isPostOK(content);
			if (success) {
				CommentBean bean = new CommentBean();
				bean.authorid = String.valueOf(AppContext.getUserInfo().uid);
				bean.username = AppContext.getUserInfo().username;
				bean.dateline = "刚刚";
				// The body is read back from the input when the response arrives, so it must be
				// cleared only after the comment has been built.
				bean.htmlText = emotionInput.getEmoText();
				bean.message = bean.htmlText;
				bean.createSplitTextNImg();
				adapter.insertData(insertPosition, bean);
				emotionInput.setEmoText("");
				emotionInput.closeKeyboard();
				ShowToask.show(mContext, "提交成功！");
			} else {
				ShowToask.show(mContext, "提交失败！");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			LoadingDialog.closeProgressDialog();
			ShowToask.show(mContext, "服务器无响应！");
		}
	}

	/** 初始化投票参数 */
	private void initParams() {
		// Example: the first panel checked with xiapan tagged "1" gives tid_1 "1", ctype "1", tid2
		// "1" and ctypes "1"; with nothing checked tid2 is "" and ctypes "0".
		if (tidDetailbean.type_lx.equals("lq")) {
			params.do_1 = "tips_lq";
			params.type_lx = "lq";
		} else {
			params.do_1 = "tips";
			params.type_lx = "";
		}
		params.matchid = tidDetailbean.matchid;
		if (rbtnQiuPan.isChecked()) {
			params.tid_1 = "1";
			params.ctype = "1";
			if (shangpan.isChecked()) {
				params.tid2 = shangpan.getTag().toString();
			} else if (xiapan.isChecked()) {
				params.tid2 = xiapan.getTag().toString();
			} else {
				params.tid2 = "";
			}
		} else {
			params.tid_1 = "2";
			params.ctype = "2";
			if (daqiu.isChecked()) {
				params.tid2 = "0";
			} else if (xiaoqiu.isChecked()) {
				params.tid2 = "1";
			} else {
				params.tid2 = "";
			}
		}
		params.ctypes = params.tid2;
		if (params.ctypes.equals("")) {
			params.ctypes = "0";
		}
		// lx is "2" or "3" for the two vote kinds and "4" when neither is checked.
		if (rbtnPuTong.isChecked()) {
			params.lx = "2";
		} else if (rbtnJingXuan.isChecked()) {
			params.lx = "3";
		} else {
			params.lx = "4";
		}
	}

	private void refreshData() {
		// There is no failure handler, so on error the header simply keeps its old data.
		params.tid_2 = tidDetailbean.tid;
		if (tidDetailbean.type_lx.equals("lq")) {
			params.do_2 = "tipsinfo_lq";
		} else {
			params.do_2 = "tipsinfo";
		}
		Http.refVoteRet(mContext, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ExJson.resolvTidDetail(mContext, tidDetailbean, content);
				initHead();
			}
		});
	}

	/** 日夜模式切换 */
	private void switchSunNightMode() {
		// When the flag is true the list is white with transparent panels; otherwise it uses an
		// opaque grey background with light grey panels.
		if (AppContext.BOTI_MODE_SUN_NIGHT) {
			lvComment.setBackgroundColor(Color.WHITE);
			layoutQiuPan.setBackgroundColor(Color.TRANSPARENT);
			layoutDaXiaoPan.setBackgroundColor(Color.TRANSPARENT);
		} else {
			lvComment.setBackgroundColor(0xff999999);
			layoutQiuPan.setBackgroundColor(0xffeeeeee);
			layoutDaXiaoPan.setBackgroundColor(0xffeeeeee);
		}
	}
}
