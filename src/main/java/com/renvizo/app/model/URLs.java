/*
 * Builds request URLs for a forum server, a news server and a score server, and parses links back
 * into a typed object reference. An instance acts as a parameter holder: callers set fields, often
 * after clear(), and pass it to a static builder. Each builder reads only the fields its endpoint
 * needs and joins them onto a base URL from AppConfig. Many builders add an optional parameter
 * only when an int is positive or a string is non-null and non-empty, so 0, "" and null all mean
 * "leave out". parseURL normalizes, validates and classifies a link, and getCookie picks a stored
 * login cookie by host. getRealIndexUrl also writes a company id setting as a side effect.
 */
package com.renvizo.app.model;

import com.lanvalia.AppContext;
import com.lanvalia.utils.Log;
import com.renvizo.AppConfig;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.util.StringUtil;
import com.renvizo.cyh.util.NormalSetting;

import java.io.Serializable;
import java.net.URL;

/**
 * Because the class implements Serializable, serializing an instance also serializes general when
 * it is non-null, and that only succeeds if General is serializable too.
 */
public class URLs implements Serializable {

	/**
	 * Tags that parseURL writes into objType; with OTHER the whole link is kept in objKey and
	 * objId stays 0.
	 */
	public static final int URL_OBJ_TYPE_OTHER = 0x000;
	public static final int URL_OBJ_TYPE_NEWS = 0x001;
	public static final int URL_OBJ_TYPE_BBS = 0x002;

	/**
	 * parseURL matches these as substrings anywhere in a link, while isSiteHost accepts only the
	 * exact host or one of its subdomains.
	 */
	public static final String URL_BBS_SITE = "bbs.scoreboard.example";
	public static final String URL_NEWS_SITE = "www.scoreboard.example";
	
	/**
	 * parseObjId keeps the text before the first occurrence of this separator, so "42/7" yields
	 * "42".
	 */
	private static final String URL_COMMENT_SPLITTER = "/";
	
	public static final String BBS_MODULE_FORUMINDEX = "forumindex";
	public static final String BBS_MODULE_FORUMDISPLAY = "forumdisplay";
	public static final String BBS_MODULE_VIEWTHREAD = "viewthread";
	
	/**
	 * Values for the filter field; getBBSTopicListByFidUrl appends the field as given, so these
	 * strings reach the server unchanged.
	 */
	public static final String BBS_FILTER_DIGEST = "digest";
	public static final String BBS_FILTER_AUTHOR = "author";
	public static final String BBS_FILTER_LASTPOST = "lastpost";
	public static final String BBS_FILTER_RECOMMEND = "recommend";
	public static final String BBS_FILTER_SPECIALTYPE = "specialtype";
	
	
	public static final String BBS_SPECIALTYPE_POLL = "poll";
	public static final String BBS_SPECIALTYPE_DEBATE = "debate";
	public static final String BBS_SPECIALTYPE_REWARD = "reward";
	public static final String BBS_SPECIALTYPE_ACTIVITY = "activity";
	
	public static final String BBS_IDENTIFIER_NEWTHREAD = "dz_newthread";
	public static final String BBS_IDENTIFIER_DIGEST = "dz_digest";
	public static final String BBS_IDENTIFIER_NEWPIC = "dz_newpic";
	
	public static final String BBS_ORDERBY_DATELINE = "dateline";
	public static final String BBS_ORDERBY_LASTPOST = "lastpost";
	
	/**
	 * parseURL sets these three fields; objKey starts as "", so a news or forum result keeps an
	 * empty objKey and carries its id in objId.
	 */
	public int objType;	
	public String objKey = "";
	public int objId;
	
	public String module;
	public int fid;
	public int tid;	
	public int pid;
	public int authorid;
	public String filter;
	public String digest;
	public String recommend;
	public String specialtype;
	public String orderby;
	public String identifier;
	/**
	 * Defaults to 1, and clear() resets it to 1 rather than 0, so builders that test page > 0 send
	 * page=1 for a fresh or cleared instance.
	 */
	public int page=1;
	public int id;
	public int cid;
	public int uid;
	public String keyword;
	public String date;
	public String type;
	public String mode;
	public int year;
	public int month;
	public int week;
	public int ctype;
	public int ctypes;
	public int betvalue;
	public String season;
	public int round;
	public int subid;
	public int level;
	public int matchid;
	public int commentid;
	/**
	 * getBetAnalysis and postBetUrl use this flag to choose between two type codes.
	 */
	public boolean isLanQiu;
	public int plid;
	public int companyid;
	/**
	 * Only getLqSaiChengUrl and getLqPlayerTechnicUrl read this; in the first, an id of -1 sends
	 * the name as a month instead of sending the id as a round.
	 */
	public General general;
	public String view;
	
	
	
	/**
	 * Values callers can put in the type and view fields; the builders copy the fields without
	 * checking them against these.
	 */
	public static final String BIFEN_TYPE_IMMEDIATE = "immediate";
	public static final String BIFEN_TYPE_FIXTURES = "fixtures";
	public static final String BIFEN_TYPE_RESULT = "result";
	public static final String FRIENDS_VIEW_ONLINE = "online";
	public static final String FRIENDS_VIEW_TRACE = "trace";
	public static final String FRIENDS_VIEW_VISITOR = "visitor";
	public static final String FRIENDS_TYPE_MEMBER = "member";
	public static final String FRIENDS_TYPE_NEAR = "near";
	
	
	public static final String LT_RANK_BONUS = "bonus";
	public static final String LT_RANK_FIFA = "fifa";
	public static final String LT_RANK_MONTHCUR = "monthcur";
	public static final String LT_RANK_MONTHMONEY = "monthmoneyhistory";
	public static final String LT_RANK_TOTALMONEY = "totalmoney";
	public static final String LT_RANK_WEEKMONEY = "weekmoneyhistory";
	public static final String LT_RANK_WEEKMONEYCUR = "weekmoneycur";
	
	 
	
	/**
	 * Values for the type field in getRealIndexUrl and getRealIndexChangeUrl; the MODE values
	 * below go into the mode field of the same builders.
	 */
	public static final String BIFEN_REALINDEX_TYPE_ZQDS = "zqds";
	public static final String BIFEN_REALINDEX_TYPE_ZQZC = "zqzc";
	public static final String BIFEN_REALINDEX_TYPE_LQDS = "lqds";
	public static final String BIFEN_REALINDEX_TYPE_LQZC = "lqzc";	
	public static final String BIFEN_REALINDEX_TYPE_LQSB = "lqsb";
	
	
	public static final String BIFEN_REALINDEX_MODE_ALL = "all";
	public static final String BIFEN_REALINDEX_MODE_ALLZC = "allzc";
	public static final String BIFEN_REALINDEX_MODE_BQC = "bqc";
	public static final String BIFEN_REALINDEX_MODE_BQCZC = "bqczc";
	public static final String BIFEN_REALINDEX_MODE_BD = "bd";
	public static final String BIFEN_REALINDEX_MODE_BDZC = "bdzc";
	public static final String BIFEN_REALINDEX_MODE_RQSZC = "rqszc2";
	public static final String BIFEN_REALINDEX_MODE_RQS = "rqs2";
	
	
	public static final String BIFEN_AREA_LEAGUE = "league";
	
	/**
	 * Resets the request fields so one instance can be reused for another request. Strings become
	 * "" rather than null, and every builder's optional-string check treats both as absent.
	 * objType, objKey, objId, plid, companyid and general are left unchanged, so any value set
	 * earlier in them carries over.
	 */
	public void clear() {
		module = "";
		page = 1;
		fid = 0;
		tid = 0;
		pid = 0;
		authorid = 0;
		filter = "";
		digest = "";
		recommend = "";
		specialtype = "";
		orderby = "";
		identifier = "";
		id =0;
		cid = 0;
		uid= 0;
		keyword = "";
		date = "";
		type = "";
		mode = "";
		year=0;
		month=0;
		week=0;
		ctype = 0;
		ctypes = 0;
		betvalue = 0;
		season  = "";
		round = 0;
		subid = 0;
		level = 0;
		matchid = 0;
		commentid = 0;
		isLanQiu = false;
		view = "";
	}
	
	/**
	 * Leaves most string fields null, ints 0 and page 1; builders that call date.replace need date
	 * set before they are called.
	 */
	public URLs() {
	}
	
	public static String getBBSTopicListUrl(URLs url){
		// Starts from the forum base with a fixed module, then adds identifier when it is
		// non-empty and page when it is positive. For example, identifier "dz_digest" with page 2
		// gives "...module=extends&identifier=dz_digest&page=2". The URL is logged at error level
		// before it is returned.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BBS).append("source/plugin/mobile/mobile.php?module=extends");
		// "".equals(...) returns false for null, so the null test after it is what excludes null
		// here.
		if(!"".equals(url.identifier) && url.identifier!=null){
			sb.append("&identifier=").append(url.identifier);
		}
		if(url.page>0){
			sb.append("&page=").append(url.page);
		}
 
		Log.e("getBBSTopicListUrl", sb.toString());
		return sb.toString();
	}
	
	public static String getBBSTopicListByFidUrl(URLs url){
		// Adds fid when positive, then each non-empty filter-related string in fixed order, then
		// page; values are appended as given and are not encoded here.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BBS).append("source/plugin/mobile/mobile.php?module=forumdisplay");
		if(url.fid>0){
			sb.append("&fid=").append(url.fid);
		}
		if(!"".equals(url.filter) && url.filter!=null){
			sb.append("&filter=").append(url.filter);
		}
		if(!"".equals(url.digest)&& url.digest!=null){
			sb.append("&digest=").append(url.digest);
		}
		if(!"".equals(url.orderby)&& url.orderby!=null){
			sb.append("&orderby=").append(url.orderby);
		}
		if(!"".equals(url.recommend)&& url.recommend!=null){
			sb.append("&recommend=").append(url.recommend);
		}
		if(!"".equals(url.specialtype)&& url.specialtype!=null){
			sb.append("&specialtype=").append(url.specialtype);
		}
		if(url.page>0){
			sb.append("&page=").append(url.page);
		}
	 
		Log.e("getBBSTopicListByFidUrl", sb.toString());
		return sb.toString();
	}
	
	public static String getBBSTopicDescUrl(URLs url){
		// tid, page and authorid are each added only when positive, so a zero authorid leaves the
		// parameter out.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BBS).append("source/plugin/mobile/mobile.php?module=viewthread");
		if(url.tid>0){
			sb.append("&tid=").append(url.tid);
		}
		if(url.page>0){
			sb.append("&page=").append(url.page);
		}
		if(url.authorid>0){
			sb.append("&authorid=").append(url.authorid);
		}
		
		return sb.toString();
	}
	
	public static String getBBSMyTopicListUrl(){
		return AppConfig.URL_BBS + "source/plugin/mobile/mobile.php?module=mythread";
	}
	
	public static String getBBSMyReplyListUrl(){
		return AppConfig.URL_BBS + "source/plugin/mobile/mobile.php?module=mythread&type=reply";
	}
	
	/**
	 * 发贴
	 * @param url
	 * @return
	 */
	public static String postBBSTieUrl(URLs url){
		// fid is added unconditionally, so an unset fid is sent as fid=0.
		return AppConfig.URL_BBS + "forum.php?mod=post&action=newthread&topicsubmit=yes&inajax=1&fid=" + url.fid;
	}
	
	/**
	 * 回复贴
	 * @param url
	 * @return
	 */
	public static String postBBSReplyTieUrl(URLs url){
		// tid is always added, and the fixed flags that follow it end with mobile=yes.
		return AppConfig.URL_BBS + "forum.php?mod=post&action=reply&replysubmit=yes&infloat=yes&handlekey=fastpost&inajax=1&tid=" + url.tid + "&mobile=yes";
	}
	
	/**
	 * 登陆页面链接
	 * @return
	 */
	public static String getLoginUrl(){
		// Fixed URL for the login page; getLoginPostUrl below gives the separate submit address.
		return AppConfig.URL_BBS + "source/plugin/mobile/mobile.php?module=login";
		
	}
	
	/**
	 * 登陆提交地址
	 * @return
	 */
	public static String getLoginPostUrl(){
		return AppConfig.URL_BBS + "source/plugin/mobile/mobile.php?module=login&action=login&loginsubmit=yes&infloat=yes&lssubmit=yes&inajax=1";
	}
	
	
	public static String getLogoutUrl(){
		return AppConfig.URL_BBS + "member.php?mod=logging&action=logout";
	}
	
	/**
	 * 注册地址
	 * @return
	 */
	public static String getRegisterUrl(){
		return AppConfig.URL_BBS + "member.php?mod=register&mobile=no&client=mobile";
	}
	
	/**
	 * 找回密码
	 * @return
	 */
	public static String getFindPswUrl(){
		return AppConfig.URL_BBS + "member.php?mod=logging&action=login&&client=mobile&viewlostpw=1&mobile=no";
	}
	
	/**
	 * 获取登陆用户信息
	 * @return
	 */
	public static String getLoginInfoUrl(){
		return AppConfig.URL_BBS + "source/plugin/mobile/mobile.php?module=profile";
	}
	
	
	/**
	 * 获取用户简单信息
	 * @param uid
	 * @return
	 */
	public static String getUserInfoUrl(int uid){
		// The uid is passed straight into the query, including 0 or negative values.
		return AppConfig.URL_BBS + "api.php?mod=sync&act=betinfo&uid="+uid;
	}
	
	/**
	 * 获取用户头像
	 * @param uid
	 * @return
	 */
	public static String getUserImageUrl(int uid){
		// Avatar size is fixed here; only uid varies.
		return AppConfig.URL_BBS + "uc_server/avatar.php?size=middle&uid="+uid;
	}
	
	public static String getNewsCatUrl(){
		return AppConfig.URL_NEWS + "news/categories";
	}
	
	public static String getNewsListUrl(URLs url){
		// Page size is fixed at 20 and pi comes from page, so a fresh instance asks for the first
		// page; cid is sent even when 0.
		return AppConfig.URL_NEWS + "news/list?cid="+url.cid+"&ps="+20 + "&pi="+ url.page;
	}
	
	public static String getNewsDescUrl(URLs url){
		return AppConfig.URL_NEWS + "news/details?id="+url.id;
	}
	
	public static String getNewsCommentUrl(URLs url){
		// Requests page url.page of comments for news item url.id, 30 per page.
		return AppConfig.URL_NEWS + "news/comments?desc=true"+"&ps="+30+"&id="+ url.id + "&ps=" + 30 + "&pi="+ url.page;
	}
	
	public static String getNewsSearchUrl(URLs url){
		// keyword is concatenated as given, so any encoding must be done by the caller before
		// setting it.
		return AppConfig.URL_NEWS + "news/search?keyword="+url.keyword + "&ps=" + 20 + "&pi="+ url.page;
	}
	
	public static String postNewsCommentUrl(URLs url){
		// The news id goes into the path, not the query.
		return AppConfig.URL_NEWS + "comment/post/"+url.id;
	}
	
	public static String postNewsCommentSupportUrl(URLs url){
		// Support and oppose both take the comment id from commentid, not id, as the last path
		// segment.
		return AppConfig.URL_NEWS + "comment/support/"+url.commentid;
	}
	
	public static String postNewsCommentOpposeUrl(URLs url){
		return AppConfig.URL_NEWS + "comment/oppose/"+url.commentid;
	}
	
	public static String getNewsPullListUrl(URLs url){
		// Uses a fixed act and flag list; only the page index varies, with a page size of 20.
		return AppConfig.URL_NEWS + "news/data?act=notice&flag=Any,Focus,Recommend" + "&ps=" + 20 + "&pi="+ url.page;
	}
	
	public static String getMyFriendUrl(URLs url){
		// Each of view, type and keyword is added only when non-empty; keyword is sent under the
		// parameter name searchkey.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BBS).append("source/plugin/mobile/mobile.php?module=friend");
		if(url.view != null && !"".equals(url.view)){
			sb.append("&view=").append(url.view);
		}
		
		if(url.type != null && !"".equals(url.type)){
			sb.append("&type=").append(url.type);
		}
		
		if(url.keyword != null && !"".equals(url.keyword)){
			sb.append("&searchkey=").append(url.keyword);
		}
		
		return sb.toString();
	}
	
	public static String getMyNewPmUrl(){
		return AppConfig.URL_BBS + "source/plugin/mobile/mobile.php?module=mypm&filter=newpm";
	}
	
	public static String getMyPmByUidUrl(int touid){
		// touid is always added, so a 0 argument is sent as touid=0.
		return AppConfig.URL_BBS + "source/plugin/mobile/mobile.php?module=mypm&subop=view&touid="+touid;
	}

	public static String getFriendRequestUrl(){
		// Unlike the other forum mobile calls, this one passes version=2 before the module.
		return AppConfig.URL_BBS + "source/plugin/mobile/mobile.php?version=2&module=mynotelist";
	}
	
	public static String postMsgUrl(int uid){
		// The recipient uid is the only variable part of the send-message address.
		return AppConfig.URL_BBS + "home.php?mod=spacecp&ac=pm&op=send&inajax=1&touid="+uid;
	}
	
	public static String postAddFriendUrl(int uid){
		return AppConfig.URL_BBS + "home.php?mod=spacecp&ac=friend&op=add&inajax=1&uid="+uid;
	}
	
	
	public static String postDelFriendUrl(int uid){
		// Shares the friend endpoint with postAddFriendUrl; op=ignore plus confirm=1 make up the
		// request.
		return AppConfig.URL_BBS + "home.php?mod=spacecp&ac=friend&op=ignore&confirm=1&inajax=1&uid="+uid;
	}
	
	
	public static String getBobiRankHomeUrl(){
		return AppConfig.URL_BBS + "plugin.php?id=bet:betranking&action=mobile";
	}
	
	public static String getBobiRankMoreUrl(URLs url){
		// action comes from type unconditionally, and StringBuffer.append writes a null type as
		// "null". Page size is fixed at 48.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BBS)
			.append("plugin.php?client=mobile&id=bet:betranking")
			.append("&action=").append(url.type)
			.append("&page=").append(url.page)
			.append("&pagesize=").append(48);
			// year, month and week are each optional and added only when positive. For example,
			// year 5 and month 3 with week 0 add "&year=5&month=3".
			if(url.year>0){
				sb.append("&year=").append(url.year);
			}
			if(url.month>0){
				sb.append("&month=").append(url.month);
			}
			if(url.week>0){
				sb.append("&week=").append(url.week);
			}
		Log.i("url", sb.toString());
		return sb.toString();
	}
	
	public static String getMyBet(URLs url){
		// uid, type and page are concatenated unconditionally, so a null type becomes the text
		// "null"; page size is fixed at 20.
		return AppConfig.URL_BBS + "plugin.php?id=bet:bettips&do=usertipshistory&client=mobile&uid=" + url.uid + "&type=" + url.type
					+ "&page=" + url.page + "&pagesize=20";
	}
	
	public static String getBonus(URLs url){
		return AppConfig.URL_BBS + "plugin.php?id=bet:bettips&do=bonus_history&client=mobile&uid=" + url.uid + "&page=" + url.page + "&pagesize=20";
	}
	
	public static String getBetAnalysis(URLs url){
		// isLanQiu true gives "lq", false gives "zq".
		String type = url.isLanQiu?"lq":"zq";
		// The matchid parameter is filled from plid, not from the matchid field.
		return AppConfig.URL_BBS + "plugin.php?id=bet:betlist&client=mobile"  
					+ "&matchid=" + url.plid + "&ctype="+url.ctype+"&ctypes="+url.ctypes+"&type="+type+"&page="+url.page+"&pagesize=20";
	}
	
	public static String postBetUrl(URLs url){
		// isLanQiu chooses between "tips_lq" and "tips" for the do parameter.
		String type = url.isLanQiu?"tips_lq":"tips";		
		// Logs the same string the return statement builds; tid comes from ctype, tid2 from ctypes
		// and ds from betvalue.
		Log.i("chat",AppConfig.URL_BBS + "plugin.php?id=bet:bettips2&do="+ type +"&client=mobile"
				+ "&matchid=" + url.plid + "&tid="+url.ctype+"&tid2="+url.ctypes
				+ "&ds=" + url.betvalue);
		return AppConfig.URL_BBS + "plugin.php?id=bet:bettips2&do=" + type +"&client=mobile"
				+ "&matchid=" + url.plid + "&tid="+url.ctype+"&tid2="+url.ctypes
				+ "&ds=" + url.betvalue;
	}
	
	public static String getImmediateUrl2(URLs url){
		// BIFEN_LANGUAGE is read from AppContext on each call, so a language change takes effect
		// on the next URL built.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN)
							.append("live.aspx?lang=")
							.append(AppContext.BIFEN_LANGUAGE);
		if(url.type !=null && !"".equals(url.type)){
			sb.append("&type=").append(url.type); 
		}
		Log.e("getImmediateUrl2", sb.toString());
		return sb.toString();
	}
	
	public static String getChangeUrl(URLs url){
		// Any non-empty type adds the same fixed "?type=gunqiu"; the type's own value is not sent.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN)
							.append("live_change.aspx");
		if(url.type !=null && !"".equals(url.type)){
			sb.append("?type=gunqiu");
		}
		return sb.toString();
	}
	
	public static String getRealIndexUrl(URLs url){
		// Starts with model and lang, then adds type and mode when each is non-empty.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN)
			.append("live.aspx?model=realindex").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.type !=null && !"".equals(url.type)){
			sb.append("&type=").append(url.type); 
		}
		if(url.mode !=null && !"".equals(url.mode)){
			sb.append("&mode=").append(url.mode); 
		}
		// Five type codes each store a company id through NormalSetting in the app context; any
		// other type leaves the stored id as it was. Building this URL therefore also changes that
		// setting.
		if(url.type.equals("sb")){
			NormalSetting.setCompanyId(AppContext.getInstance(), "1");
		}else if(url.type.equals("aomen")){
			NormalSetting.setCompanyId(AppContext.getInstance(), "2");
		}else if(url.type.equals("lj")){
			NormalSetting.setCompanyId(AppContext.getInstance(), "10");
		}else if(url.type.equals("bet365")){
			NormalSetting.setCompanyId(AppContext.getInstance(), "5");
		}else if(url.type.equals("lb")){
			NormalSetting.setCompanyId(AppContext.getInstance(), "20");
		}
		Log.e("getRealIndexUrl", sb.toString());
		return sb.toString();
	}
	
	public static String getRealIndexChangeUrl(URLs url){
		// Takes the same type and mode parameters as getRealIndexUrl but does not touch the
		// company id setting.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("realindex_change.aspx").append("?lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.type !=null && !"".equals(url.type)){
			sb.append("&type=").append(url.type); 
		}
		if(url.mode !=null && !"".equals(url.mode)){
			sb.append("&mode=").append(url.mode); 
		}
		return sb.toString();
	}
	
	public static String getSchedule2Url(URLs url){
		// date must be set; every hyphen becomes a slash, so "a-b-c" is sent as "a/b/c". type is
		// appended even when empty.
		return AppConfig.URL_BIFEN + "live.aspx?model=schedule2&date="+url.date.replace("-", "/") + "&type=" + url.type + "&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getLqSchedule2Url(URLs url){
		// Same parameters as getSchedule2Url, on the lqlive page.
		return AppConfig.URL_BIFEN + "lqlive.aspx?model=schedule2&date="+url.date.replace("-", "/") + "&type=" + url.type + "&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getScheduleUrl(URLs url){
		// Sends only the converted date and language, with no type.
		return AppConfig.URL_BIFEN + "live.aspx?model=schedule&date="+url.date.replace("-", "/") + "&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getZouDiUrl(){
		return AppConfig.URL_BIFEN + "live.aspx?model=zoudi" + "&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getShiJianUrl(URLs url){
		// Adds a fixed version parameter after lang, and the event id is sent even when 0.
		return AppConfig.URL_BIFEN + "live.aspx?model=event&id=" + url.id + "&lang=" + AppContext.BIFEN_LANGUAGE+"&version=1.2.2";
	}
	
	public static String getZhenRongUrl(URLs url){
		// Lineup and analysis both need a non-null date, converted from hyphens to slashes.
		return AppConfig.URL_BIFEN + "live.aspx?model=lineup&id=" + url.id + "&date="+url.date.replace("-", "/")+"&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getFenXiUrl(URLs url){
		return AppConfig.URL_BIFEN + "live.aspx?model=analysis&id=" + url.id + "&date="+url.date.replace("-", "/")+"&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getYaPeiUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("live.aspx?model=yapei").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		// id is optional here; when it is 0 the request goes out with model and lang only.
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		return sb.toString();
	}
	
	public static String getOuPeiUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("live.aspx?model=oupei").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		return sb.toString();
	}
	
	public static String getDXPeiUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("live.aspx?model=dxpei").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		return sb.toString();
	}
	
	public static String getOddsListUrl(URLs url){
		// Uses matchid and companyid, not id, so those two fields must be set for this call.
		return AppConfig.URL_BIFEN + "live.aspx?model=oddslist&id=" + url.matchid + "&company_id=" + url.companyid + "&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	
	public static String getJiFenUrl(URLs url){
		// id, subid and season are each added only when set; season is compared as a string, so ""
		// leaves it out.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("Integral.aspx?model=jifen").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		
		if(url.subid>0){
			sb.append("&subid=").append(url.subid);
		}
		
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}
		
		return sb.toString();
	}
	
	public static String getSaiChengUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("Integral.aspx?model=saicheng").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		
		if(url.subid>0){
			sb.append("&subid=").append(url.subid);
		}
		
		// round is added after subid and before season, and only when positive.
		if(url.round>0){
			sb.append("&round=").append(url.round);
		}
		
		
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}
		
		return sb.toString();
	}
	
	public static String getPanLuUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("Integral.aspx?model=panlu").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		return sb.toString();
	}
	
	public static String getDaXiaoUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("Integral.aspx?model=daxiao").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		return sb.toString();
	}
	
	public static String getArcherUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("Integral.aspx?model=archer").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}
		return sb.toString();
	}
	
	public static String getCupSaiChengUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("Integral.aspx?model=cupsaicheng").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		if(url.subid>0){
			sb.append("&subid=").append(url.subid);
		}
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}
		return sb.toString();
	}
	
	public static String getZiLiaoKu(){
		// Fixed address with no parameters; the buffer is used only to join two constants.
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("data.aspx?act=zq_data_index");
		return sb.toString();
	}
	
	public static String getTeamPicUrl(int matchid,String team,String date){
		// team is inserted raw and the date has hyphens turned into slashes; the same URL is
		// logged and then returned.
		Log.e("chat",AppConfig.URL_BIFEN + "integral.aspx?model=teamlogo&id="+matchid+"&team="+team+"&date="+date.replace("-", "/"));
		return AppConfig.URL_BIFEN + "integral.aspx?model=teamlogo&id="+matchid+"&team="+team+"&date="+date.replace("-", "/");
	}
	
	//篮球接口
	public static String getLqImmediateUrl(){
		// The lqlive entry point sends only the language.
		return AppConfig.URL_BIFEN + "lqlive.aspx?lang="+AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getLqChangeUrl(){
		return AppConfig.URL_BIFEN + "lqchange.aspx?lang="+AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getLqScheduleUrl(URLs url){
		// Like getScheduleUrl but on lqlive.aspx; date must be non-null.
		return AppConfig.URL_BIFEN + "lqlive.aspx?model=schedule&date="+url.date.replace("-", "/") + "&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getLqYaPeiUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("lqlive.aspx?model=yapei").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		return sb.toString();
	}
	
	public static String getLqOuPeiUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("lqlive.aspx?model=oupei").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		return sb.toString();
	}
	
	public static String getLqOddsListUrl(URLs url){
		return AppConfig.URL_BIFEN + "lqlive.aspx?model=oddslist&id=" + url.matchid + "&company_id=" + url.companyid + "&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getLqShiJianUrl(URLs url){
		return AppConfig.URL_BIFEN + "lqlive.aspx?model=event&id=" + url.id  + "&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getLqFenXiUrl(URLs url){
		// Analysis here uses the lq_integral page, unlike the other lq match views that use
		// lqlive.aspx.
		return AppConfig.URL_BIFEN + "lq_integral.aspx?model=analysis&id=" + url.id + "&date="+url.date.replace("-", "/")+"&lang=" + AppContext.BIFEN_LANGUAGE;
	}
	
	public static String getLqJiFenUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("lq_integral.aspx?model=jifen").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}

		return sb.toString();
	}
	
	public static String getLqSaiChengUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("lq_integral.aspx?model=saicheng").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		
		if(url.subid>0){
			sb.append("&subid=").append(url.subid);
		}
		
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}
		
		// General id -1 sends general.name as month, and a positive id sends it as round. For
		// example, id -1 with name "3" adds "&month=3", and id 5 adds "&round=5". A null general,
		// id 0 or another negative id adds neither.
		if(url.general!=null && url.general.id==-1){
			sb.append("&month=").append(url.general.name);
		}else if(url.general!=null && url.general.id>0){
			sb.append("&round=").append(url.general.id);
		}
		
		return sb.toString();
	}
	
	public static String getLqTeamCountUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("lq_integral.aspx?model=teamcount").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}
		
		// For team counts subid is appended after season, and only when positive.
		if(url.subid>0){
			sb.append("&subid=").append(url.subid);
		}
		
		return sb.toString();
	}
	
	public static String getLqPlayerTechnicUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("lq_integral.aspx?model=playertechnic").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}
		if(url.subid>0){
			sb.append("&subid=").append(url.subid);
		}
		// A positive general id is sent as the type parameter; otherwise type is left out.
		if(url.general!=null && url.general.id>0){
			sb.append("&type=").append(url.general.id);
		}
		
		return sb.toString();
	}
	
	public static String getLqCupSaiChengUrl(URLs url){
		StringBuffer sb = new StringBuffer(AppConfig.URL_BIFEN).append("lq_integral.aspx?model=cupsaicheng").append("&lang=").append(AppContext.BIFEN_LANGUAGE);
		if(url.id>0){
			sb.append("&id=").append(url.id);
		}
		if(url.subid>0){
			sb.append("&subid=").append(url.subid);
		}
		if(url.season!=null && !"".equals(url.season)){
			sb.append("&season=").append(url.season);
		}
		return sb.toString();
	}
	
	public static String getLqTeamPicUrl(int id){
		// Logs and returns the same logo URL, keyed only by id.
		Log.e("chat",AppConfig.URL_BIFEN + "lq_integral.aspx?model=logo&id="+id);
		return AppConfig.URL_BIFEN + "lq_integral.aspx?model=logo&id="+id;
	}
	
	
	/**
	 * Returns null for an empty or unparseable link and otherwise always returns an object. The
	 * news host is tested before the forum host, and each test is a substring match on the whole
	 * link. A news link containing "news.aspx?id=42/1" gives objId from "42" and type NEWS; any
	 * other link keeps the full string in objKey with type OTHER.
	 */
	public static final URLs parseURL(String url) {
		if (StringUtil.isEmpty(url)) return null;
		// Adds a scheme first, so a bare "host/path" link can pass the java.net.URL check below.
		url = formatURL(url);
		String objId = "";
		try {
			// The URL object is built only to check that the link parses; on any exception the
			// method returns null.
			new URL(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		URLs urls = new URLs();
		if (url.contains(URL_NEWS_SITE)) {
			if (url.contains("news.aspx?id=")) {
				objId = parseObjId(url, "news.aspx?id=");
				// objId keeps everything after the marker up to the first "/", so a following
				// "&x=1" stays in the string handed to StringUtil.toInt.
				urls.objId = StringUtil.toInt(objId);
				
				urls.objType = URL_OBJ_TYPE_NEWS;
			} else {
				urls.objKey = url;
				urls.objType = URL_OBJ_TYPE_OTHER;
			}
		} else if (url.contains(URL_BBS_SITE)) {
			if (url.contains("mod=viewthread&tid=")) {
				objId = parseObjId(url, "mod=viewthread&tid=");
				urls.objId = StringUtil.toInt(objId);
				
				urls.objType = URL_OBJ_TYPE_BBS;
			} else {
				urls.objKey = url;
				urls.objType = URL_OBJ_TYPE_OTHER;
			}
		} else {
			urls.objKey = url;
			urls.objType = URL_OBJ_TYPE_OTHER;
		}
		return urls;
	}
	
	/**
	 * Only a link whose host is the forum host or one of its subdomains gets the stored
	 * login_cookie preference; news and other hosts get "". Unlike parseURL, this uses a real host
	 * comparison.
	 */
	public static String getCookie(String url) {
		String cookie = "";
		if (isSiteHost(url, URL_NEWS_SITE)) {
			
		} else if (isSiteHost(url, URL_BBS_SITE)) {
			cookie = PrefUtil.getBBSPref(AppContext.getInstance()).getString("login_cookie", "");
		} else {
			
		}
		return cookie;
	}
	
	/**
	 * Returns false for null or malformed input. Otherwise it lower-cases the host and accepts an
	 * exact match or a subdomain, so "m." plus the site matches, while the site with any prefix
	 * not ending in a dot does not.
	 */
	private static boolean isSiteHost(String url, String site) {
		if (url == null) return false;
		String host;
		try {
			host = new URL(url).getHost();
		} catch (Exception e) {
			return false;
		}
		if (host == null) return false;
		host = host.toLowerCase();
		return host.equals(site) || host.endsWith("." + site);
	}
	
	private static final String parseObjId(String url, String marker) {
		// The marker must occur in url; callers check contains() first, so indexOf is at least 0
		// and p points just past the first match.
		int p = url.indexOf(marker) + marker.length();
		String rest = url.substring(p);
		String objId = rest;
		if (rest.contains(URL_COMMENT_SPLITTER)) {
			// split takes a regex, but "/" has no special meaning in one; a rest of "42/7" gives
			// "42", and one starting with "/" gives "".
			objId = rest.split(URL_COMMENT_SPLITTER)[0];
		}
		return objId;
	}
	
	private static final String formatURL(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		return url;
	}
}
