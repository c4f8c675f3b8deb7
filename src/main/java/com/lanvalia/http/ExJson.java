/*
 * Converts JSON response strings into app data: login fields go into LoginConfigs, news items into
 * a caller list and the database, and topics, post details, league rows, rankings, vote and bonus
 * records into caller-supplied lists, beans or returned lists. Every method is static and parses
 * one raw string in a single pass; all but the logout and version parsers read a Variables object
 * at the root, and login and logout also read Message. Parse errors are caught and printed,
 * leaving whatever was built before the error; only the login and logout parsers show a
 * JsonErrDialog. Some results land in shared state: static filter lists, static team names on
 * VoteDetail, and the stored user.
 */
package com.lanvalia.http;

import android.content.Context;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.Attachments;
import com.lanvalia.bean.Bobean;
import com.lanvalia.bean.BonusBean;
import com.lanvalia.bean.CommentBean;
import com.lanvalia.bean.Forum;
import com.lanvalia.bean.HotRankingBean;
import com.lanvalia.bean.League;
import com.lanvalia.bean.LeagueFilterLq;
import com.lanvalia.bean.LeagueFilterZq;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.bean.NewsBean;
import com.lanvalia.bean.ScrollImgBean;
import com.lanvalia.bean.TidDetailbean;
import com.lanvalia.bean.Topic;
import com.lanvalia.bean.VersionBean;
import com.lanvalia.bean.VoteDetail;
import com.lanvalia.bean.VotedBean;
import com.lanvalia.utils.DbNote;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.utils.JsonErrDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析会调用JsonErrDialog，所在线程要可运行到ui线程
 * 
 */
public class ExJson {


    /**
     * 解析登录信息
     * 
     * @param context
     * @param loginMsg
     */
    public static void resolvLogin(Context context, String loginMsg) {
        // Logs the full response, then copies fields from the Message object, the top-level
        // Version and Charset, and the Variables object into LoginConfigs, each with the context.
        // getString throws on a missing key, so the first absent required field jumps to the catch
        // while the fields stored before it stay stored.
        Log.e("resolvLogin", loginMsg);
        try {
            JSONObject obj = new JSONObject(loginMsg);
            JSONObject message = obj.getJSONObject("Message");
            LoginConfigs.setMessageval(context, message.getString("messageval"));
            LoginConfigs.setMessagestr(context, message.getString("messagestr"));

            LoginConfigs.setVersion(context, obj.getString("Version"));
            LoginConfigs.setCharset(context, obj.getString("Charset"));

            JSONObject variables = obj.getJSONObject("Variables");
            LoginConfigs.setFormhash(context, variables.getString("formhash"));
            LoginConfigs.setCookiepre(context, variables.getString("cookiepre"));
            LoginConfigs.setAuth(context, variables.getString("auth"));
            LoginConfigs.setSaltkey(context, variables.getString("saltkey"));
            LoginConfigs.setMember_uid(context,
                    variables.getString("member_uid"));
            LoginConfigs.setMember_username(context,
                    variables.getString("member_username"));
            LoginConfigs.setGroupid(context, variables.getString("groupid"));
            LoginConfigs.setIsmoderator(context,
                    variables.getString("ismoderator"));
            LoginConfigs
                    .setReadaccess(context, variables.getString("readaccess"));
            // space and its group are read with opt calls: with no space, money and group title
            // are not written at all; with space but no group, the group title is stored as an
            // empty string.
            JSONObject space = variables.optJSONObject("space");
            if (space != null) {
                LoginConfigs.setMoney(context, space.optString("extcredits2"));
                JSONObject group = space.optJSONObject("group");
                LoginConfigs.setGrouptitle(context, group == null ? "" : group.optString("grouptitle"));
            }

            // The user is initialised only after every field has been stored. A response missing
            // any field read with getString never reaches this line; "space" is optional.
            AppContext.initUser(context);

        } catch (JSONException e) {
            e.printStackTrace();
            // The dialog appears only when parsing fails, and it is passed the raw response string
            // that failed.
            new JsonErrDialog(context, loginMsg).show();
        }
    }

    /**
     * Reads the entries of Variables stored under the string keys "0", "1", "2" and so on,
     * building one bean per entry with title, url and pic, each empty when absent or JSON null.
     * The list is created before the try, so a failure returns the beans built so far and never
     * null. The context is not used.
     */
    public static List<ScrollImgBean> resolvScrollImg(Context context,
            String scrollImgJson) {
        List<ScrollImgBean> beans = new ArrayList<ScrollImgBean>();
        try {
            JSONObject obj = new JSONObject(scrollImgJson);
            JSONObject variables = obj.getJSONObject("Variables");

            int i = 0;
            // isNull is true both for a missing key and for a JSON null, so the loop stops at the
            // first gap: with keys "0", "1" and "3", only two beans are built.
            while (!variables.isNull(i + "")) {
                JSONObject inObj = variables.getJSONObject(i + "");
                ScrollImgBean bean = new ScrollImgBean();

                bean.title = inObj.isNull("title") ? "" : inObj
                        .getString("title");
                bean.url = inObj.isNull("url") ? "" : inObj.getString("url");
                bean.pic = inObj.isNull("pic") ? "" : inObj.getString("pic");

                beans.add(bean);

                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Rebuilds the stored news for one bid: it deletes the rows for that bid, then parses entries
     * keyed "0", "1", ... under Variables, appending each bean to the caller's list and saving it
     * to the database as it goes. Nothing is returned; results arrive through beans and the table.
     * The caller's list is not cleared.
     */
    public static void resolvNews(Context context, List<NewsBean> beans,
            String news, int bid) {
        try {

            // The delete runs before the response is parsed, so if parsing fails partway the table
            // holds only the rows saved before the failure for this bid. The bid is an int
            // concatenated into the where clause.
            AppContext.getFinalDb().deleteByWhere(NewsBean.class, " bid=" + bid + " ");

            JSONObject obj = new JSONObject(news);
            JSONObject variables = obj.getJSONObject("Variables");
            int i = 0;

            // Same contiguous-key rule as the scroll images: the loop ends at the first key that
            // is missing or null.
            while (!variables.isNull(i + "")) {
                JSONObject inObj = variables.getJSONObject(i + "");
                NewsBean bean = new NewsBean();

                bean.title = inObj.isNull("title") ? "" : inObj
                        .getString("title");
                bean.url = inObj.isNull("url") ? "" : inObj.getString("url");
                bean.pic = inObj.isNull("pic") ? "" : inObj.getString("pic");
                bean.summary = inObj.isNull("summary") ? "" : inObj
                        .getString("summary");
                // fields是序列化的字符串，从中取出author、dateline和typename
                String fields = inObj.isNull("fields") ? "" : inObj
                        .getString("fields");

                // fields is searched as serialized text rather than parsed as JSON, so each value
                // is found by looking for its quoted key; any value that cannot be located leaves
                // the bean field at its default.
                if (fields.length() > 0) {
                    // For text such as "author";s:5:"admin";s:8:"authorid", the slice between the
                    // two keys with "author" removed is ;s:5:"admin";s:8: and the inner search
                    // takes what lies between :" and "; giving admin. Both searches require an
                    // index above 0, so a key found at position 0 is ignored.
                    int auBegin = fields.indexOf("\"author\"");
                    int auEnd = fields.indexOf("\"authorid\"");
                    if (auBegin > 0 && auEnd > auBegin) {
                        String author = fields.substring(auBegin, auEnd).replace(
                                "\"author\"", "");

                        auBegin = author.indexOf(":\"");
                        auEnd = author.indexOf("\";");
                        if (auBegin > 0 && auEnd > auBegin) {
                            author = author.substring(auBegin + 2, auEnd);
                            bean.author = author;
                        }
                    }

                    // "dateline"; is 11 characters long, so adding 11 moves past it, and the value
                    // runs up to the next semicolon. A quoted value such as s:5:"12345" yields the
                    // text between its first and last quotes, 12345; an unquoted one such as
                    // i:12345 has no quote, so its digits are collected one by one, again giving
                    // 12345.
                    auBegin = fields.indexOf("\"dateline\";");
                    if (auBegin > 0) {
                        auBegin = auBegin + 11;
                        auEnd = fields.indexOf(";", auBegin);
                        if (auEnd > auBegin) {
                            String dateline = fields.substring(auBegin, auEnd);
                            auBegin = dateline.indexOf("\"");
                            auEnd = dateline.lastIndexOf("\"");

                            if (auBegin > 0 && auEnd > auBegin + 1) {// 取出“”中间的内容
                                dateline = dateline.substring(auBegin + 1,
                                        auEnd);
                                bean.dateline = dateline;
                            } else {// 直接取出数值
                                String ret = "";
                                for (int j = 0; j < dateline.length(); j++) {
                                    if (dateline.charAt(j) >= '0'
                                            && dateline.charAt(j) <= '9') {
                                        ret = ret + dateline.charAt(j);
                                    }
                                }

                                bean.dateline = ret;
                            }

                        }
                    }

                    // Same slicing as for dateline, but only the quoted form is kept: an unquoted
                    // value, or an empty one such as s:0:"" where the last quote directly follows
                    // the first, leaves typename unset.
                    auBegin = fields.indexOf("\"typename\";");
                    if (auBegin > 0) {
                        auBegin += 11;
                        auEnd = fields.indexOf(";", auBegin);
                        if (auEnd > auBegin) {
                            String typename = fields.substring(auBegin, auEnd);
                            auBegin = typename.indexOf("\"");
                            auEnd = typename.lastIndexOf("\"");

                            if (auBegin > 0 && auEnd > auBegin + 1) {// 取出“”中间的内容
                                typename = typename.substring(auBegin + 1, auEnd);
                                bean.typename = typename;
                            }
                        }
                    }
                }

                bean.bid = bid;

                // The read flag is taken from DbNote for the tid extracted from the item's url, so
                // it reflects what DbNote reports at parse time.
                String tid = UtilString.getTidFromUrl(bean.url);

                bean.setRead(DbNote.isReadTid(tid));

                beans.add(bean);

                // Saving happens per item inside the loop, so a failure on a later item leaves
                // earlier items both in the list and in the database.
                AppContext.getFinalDb().save(bean);

                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one Topic per element of Variables.forum_threadlist to the caller's list, which is
     * not cleared first. Most thread fields use getInt, getString or getLong, so a missing or
     * non-numeric value ends the whole parse with only the topics added before it; readperm,
     * recommends and heats are the only optional ones.
     */
    public static void resolvTopic(Context context, List<Topic> beans,
            String topic) {
        try {
            JSONObject obj = new JSONObject(topic);
            JSONObject variables = obj.getJSONObject("Variables");

            JSONArray forum_threadlist = variables
                    .getJSONArray("forum_threadlist");

            int nums = forum_threadlist.length();
            for (int i = 0; i < nums; i++) {
                JSONObject thread = forum_threadlist.getJSONObject(i);
                Topic bean = new Topic();
                bean.tid = thread.getInt("tid");

                if (thread.has("readperm")) {
                    bean.readperm = thread.getInt("readperm");
                }

                bean.author = thread.getString("author");
                bean.authorid = thread.getInt("authorid");
                bean.subject = thread.getString("subject");
                bean.lastposter = thread.getString("lastposter");
                bean.views = thread.getInt("views");
                bean.replies = thread.getInt("replies");
                bean.dbdateline = thread.getLong("dbdateline");
                bean.dblastpost = thread.getLong("dblastpost");
                bean.attachment = thread.getInt("attachment");
                bean.digest = thread.getInt("digest");
                // recommends and heats default to 0 when absent or null, which keeps their markers
                // off the subject.
                bean.recommends = thread.isNull("recommends") ? 0 : thread.getInt("recommends");
                bean.heats = thread.isNull("heats") ? 0 : thread.getInt("heats");

                // Markers are appended to the subject in a fixed order: image, digest with its
                // level, recommend, then heat. For example attachment 1, digest 2, recommends 3
                // and heats 120 turn "Match" into "Match [图] [钻_2] [荐_1] [火_2]"; any positive
                // recommends value gives the same [荐_1].
                if (bean.attachment > 0) {
                    bean.subject += " [图]";
                }
                if (bean.digest > 0) {
                    bean.subject += " [钻_" + bean.digest + "]";
                }

                if (bean.recommends > 0) {
                    bean.subject += " [荐_1]";
                }
                
                // Heat values from 51 to 99 give level 1, from 100 to 199 give level 2, and 200 or
                // more give level 3. Values of 50 or below add nothing.
                if(bean.heats > 50 && bean.heats < 100){
                    bean.subject += " [火_1]";
                }else if(bean.heats >= 100 && bean.heats < 200){
                    bean.subject += " [火_2]";
                }else if(bean.heats >= 200){
                    bean.subject += " [火_3]";
                }

                // The forum object sits beside the thread list but is read again for each thread,
                // so every topic gets its own Forum instance with the same fid, name and threads.
                // A missing forum object fails on the first thread, before any topic is added.
                JSONObject forumJson = variables.getJSONObject("forum");
                Forum forum = new Forum();
                forum.fid = forumJson.getInt("fid");
                forum.name = forumJson.getString("name");
                forum.threads = forumJson.getInt("threads");

                bean.forum = forum;
                beans.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the given bean in place from Variables in four parts: the thread, the optional vote
     * data, the user info when logged in, and the post list with each post's images. Absent or
     * null scalar fields become empty strings, with replies defaulting to 0. Posts are appended to
     * bean.commentBeans without clearing it, so a second call on the same bean keeps the first
     * call's comments as well.
     */
    public static void resolvTidDetail(Context context, TidDetailbean bean,
            String detail) {
        Log.e("resolvTidDetail",detail);

        try {
            JSONObject jobjRoot = new JSONObject(detail);

            JSONObject jobjVariables = jobjRoot.getJSONObject("Variables");

            // When thread is absent, the bean keeps whatever thread values it already had; nothing
            // is reset.
            JSONObject tmpJsonObject = jobjVariables.optJSONObject("thread");
            if (tmpJsonObject != null) {
                bean.tid = tmpJsonObject.isNull("tid") ? "" : tmpJsonObject
                        .getString("tid");
                bean.price = tmpJsonObject.isNull("price") ? "" : tmpJsonObject
                        .getString("price");
                bean.author = tmpJsonObject.isNull("author") ? ""
                        : tmpJsonObject.getString("author");
                bean.authorid = tmpJsonObject.isNull("authorid") ? ""
                        : tmpJsonObject.getString("authorid");
                bean.subject = tmpJsonObject.isNull("subject") ? ""
                        : tmpJsonObject.getString("subject");
                bean.views = tmpJsonObject.isNull("views") ? "" : tmpJsonObject
                        .getString("views");
                bean.replies = tmpJsonObject.isNull("replies") ? 0 : tmpJsonObject
                        .getInt("replies");
                bean.attachment = tmpJsonObject.isNull("attachment") ? ""
                        : tmpJsonObject.getString("attachment");
            }

            tmpJsonObject = jobjVariables.optJSONObject("vote_data");
            if (tmpJsonObject != null) {
                // hasVoteData is written in both branches, so it goes back to false when vote_data
                // is absent, while the vote fields themselves keep any earlier values.
                bean.hasVoteData = true;
                
                bean.pm1 = tmpJsonObject.isNull("pm1") ? "" : tmpJsonObject
                        .getString("pm1");
                bean.pm2 = tmpJsonObject.isNull("pm2") ? "" : tmpJsonObject
                        .getString("pm2");
                bean.t1 = tmpJsonObject.isNull("t1") ? "" : tmpJsonObject
                        .getString("t1");
                bean.t2 = tmpJsonObject.isNull("t2") ? "" : tmpJsonObject
                        .getString("t2");
                bean.rq1 = tmpJsonObject.isNull("rq1") ? "" : tmpJsonObject
                        .getString("rq1");
                bean.rq2 = tmpJsonObject.isNull("rq2") ? "" : tmpJsonObject
                        .getString("rq2");
                bean.rqpk = tmpJsonObject.isNull("rqpk") ? "" : tmpJsonObject
                        .getString("rqpk");
                bean.bzz = tmpJsonObject.isNull("bzz") ? "" : tmpJsonObject
                        .getString("bzz");
                bean.bzh = tmpJsonObject.isNull("bzh") ? "" : tmpJsonObject
                        .getString("bzh");
                bean.bzk = tmpJsonObject.isNull("bzk") ? "" : tmpJsonObject
                        .getString("bzk");

                bean.a = tmpJsonObject.isNull("a") ? "" : tmpJsonObject
                        .getString("a");
                bean.b = tmpJsonObject.isNull("b") ? "" : tmpJsonObject
                        .getString("b");
                bean.c = tmpJsonObject.isNull("c") ? "" : tmpJsonObject
                        .getString("c");

                bean.a1 = tmpJsonObject.isNull("a1") ? ""
                        : tmpJsonObject.getString("a1");
                bean.b1 = tmpJsonObject.isNull("b1") ? ""
                        : tmpJsonObject.getString("b1");
                bean.c1 = tmpJsonObject.isNull("c1") ? ""
                        : tmpJsonObject.getString("c1");

                bean.a2 = tmpJsonObject.isNull("a2") ? ""
                        : tmpJsonObject.getString("a2");
                bean.b2 = tmpJsonObject.isNull("b2") ? ""
                        : tmpJsonObject.getString("b2");
                bean.c2 = tmpJsonObject.isNull("c2") ? ""
                        : tmpJsonObject.getString("c2");

                bean.dx1 = tmpJsonObject.isNull("dx1") ? "" : tmpJsonObject
                        .getString("dx1");
                bean.dx2 = tmpJsonObject.isNull("dx2") ? "" : tmpJsonObject
                        .getString("dx2");
                bean.dxpk = tmpJsonObject.isNull("dxpk") ? "" : tmpJsonObject
                        .getString("dxpk");
                bean.rq1_c = tmpJsonObject.isNull("rq1_c") ? ""
                        : tmpJsonObject.getString("rq1_c");
                bean.rq2_c = tmpJsonObject.isNull("rq2_c") ? ""
                        : tmpJsonObject.getString("rq2_c");
                bean.dxd_c = tmpJsonObject.isNull("dxd_c") ? ""
                        : tmpJsonObject.getString("dxd_c");
                bean.dxx_c = tmpJsonObject.isNull("dxx_c") ? ""
                        : tmpJsonObject.getString("dxx_c");

                bean.allow = tmpJsonObject.isNull("allow") ? ""
                        : tmpJsonObject.getString("allow");
                bean.type_lx = tmpJsonObject.isNull("type_lx") ? ""
                        : tmpJsonObject.getString("type_lx");
                bean.matchid = tmpJsonObject.isNull("matchid") ? ""
                        : tmpJsonObject.getString("matchid");
                bean.s1 = tmpJsonObject.isNull("s1") ? "" : tmpJsonObject
                        .getString("s1");
                bean.s2 = tmpJsonObject.isNull("s2") ? "" : tmpJsonObject
                        .getString("s2");
                bean.g = tmpJsonObject.isNull("g") ? "" : tmpJsonObject
                        .getString("g");
                bean.g_cp = tmpJsonObject.isNull("g_cp") ? ""
                        : tmpJsonObject.getString("g_cp");
            }else {
                bean.hasVoteData = false;
            }

            // user_info is read only while AppContext reports a logged-in user; otherwise username
            // and bomoney are left as they were even if the response carries them.
            if (AppContext.isLogin()) {
                tmpJsonObject = jobjVariables.optJSONObject("user_info");
                if (tmpJsonObject != null) {
                    bean.username = tmpJsonObject.isNull("username") ? ""
                            : tmpJsonObject.getString("username");
                    bean.bomoney = tmpJsonObject.isNull("bomoney") ? ""
                            : tmpJsonObject.getString("bomoney");
                }
            }

            JSONArray postlistJsonArray = jobjVariables
                    .optJSONArray("postlist");

            // Each post becomes a CommentBean with the same empty-string defaults, so a post
            // object with no keys still yields a comment.
            if (postlistJsonArray != null && postlistJsonArray.length() > 0) {// 分析评论
                for (int i = 0; i < postlistJsonArray.length(); i++) {
                    JSONObject postJson = postlistJsonArray
                            .getJSONObject(i);

                    CommentBean commentBean = new CommentBean();
                    commentBean.pid = postJson.isNull("pid") ? "" : postJson
                            .getString("pid");
                    commentBean.tid = postJson.isNull("tid") ? "" : postJson
                            .getString("tid");
                    commentBean.first = postJson.isNull("first") ? "" : postJson
                            .getString("first");
                    commentBean.author = postJson.isNull("author") ? "" : postJson
                            .getString("author");
                    commentBean.authorid = postJson.isNull("authorid") ? "" : postJson
                            .getString("authorid");
                    commentBean.dateline = postJson.isNull("dateline") ? "" : postJson.getString("dateline");
                    commentBean.message = postJson.isNull("message") ? "" : postJson
                            .getString("message");
                    commentBean.anonymous = postJson.isNull("anonymous") ? "" : postJson
                            .getString("anonymous");
                    commentBean.attachment = postJson.isNull("attachment") ? "" : postJson.getString("attachment");
                    commentBean.status = postJson.isNull("status") ? "" : postJson
                            .getString("status");
                    commentBean.username = postJson.isNull("username") ? "" : postJson
                            .getString("username");
                    commentBean.adminid = postJson.isNull("adminid") ? "" : postJson
                            .getString("adminid");
                    commentBean.groupid = postJson.isNull("groupid") ? "" : postJson
                            .getString("groupid");
                    commentBean.memberstatus = postJson.isNull("memberstatus") ? "" : postJson
                            .getString("memberstatus");
                    commentBean.number = postJson.isNull("number") ? "" : postJson
                            .getString("number");
                    commentBean.dbdateline = postJson.isNull("dbdateline") ? "" : postJson.getString("dbdateline");

                    // The comment is added to the list before its images are parsed and its create
                    // steps run; since it is the same object, later changes to it still show
                    // through the list.
                    bean.commentBeans.add(commentBean);

                    JSONObject attJsonObject = postJson
                            .optJSONObject("attachments");
                    JSONArray imageJsonArray = postJson
                            .optJSONArray("imagelist");

                    // Images need both the attachments object and a non-empty imagelist. Each
                    // imagelist entry is read as a string and used as a key into attachments: for
                    // imagelist ["7", "9"] with only "7" present in attachments, one Attachments
                    // object is added and "9" is skipped.
                    if (attJsonObject != null && imageJsonArray != null
                            && imageJsonArray.length() > 0) {// 解析图片
                        for (int j = 0; j < imageJsonArray.length(); j++) {
                            String imageId = imageJsonArray.getString(j);
                            tmpJsonObject = attJsonObject.optJSONObject(imageId);

                            if (tmpJsonObject != null) {
                                Attachments attachments = new Attachments();

                                attachments.aid = tmpJsonObject.isNull("aid") ? "" : tmpJsonObject
                                        .getString("aid");
                                attachments.tid = tmpJsonObject.isNull("tid") ? "" : tmpJsonObject
                                        .getString("tid");
                                attachments.pid = tmpJsonObject.isNull("pid") ? "" : tmpJsonObject
                                        .getString("pid");
                                attachments.uid = tmpJsonObject.isNull("uid") ? "" : tmpJsonObject
                                        .getString("uid");
                                attachments.dateline = tmpJsonObject.isNull("dateline") ? "" : tmpJsonObject
                                        .getString("dateline");
                                attachments.filename = tmpJsonObject.isNull("filename") ? "" : tmpJsonObject
                                        .getString("filename");
                                attachments.filesize = tmpJsonObject.isNull("filesize") ? "" : tmpJsonObject
                                        .getString("filesize");
                                attachments.attachment = tmpJsonObject.isNull("attachment") ? "" : tmpJsonObject
                                        .getString("attachment");
                                attachments.remote = tmpJsonObject.isNull("remote") ? "" : tmpJsonObject
                                        .getString("remote");
                                attachments.description = tmpJsonObject.isNull("description") ? "" : tmpJsonObject
                                        .getString("description");
                                attachments.readperm = tmpJsonObject.isNull("readperm") ? "" : tmpJsonObject
                                        .getString("readperm");
                                attachments.price = tmpJsonObject.isNull("price") ? "" : tmpJsonObject
                                        .getString("price");
                                attachments.isimage = tmpJsonObject.isNull("isimage") ? "" : tmpJsonObject
                                        .getString("isimage");
                                attachments.width = tmpJsonObject.isNull("width") ? "" : tmpJsonObject
                                        .getString("width");
                                attachments.thumb = tmpJsonObject.isNull("thumb") ? "" : tmpJsonObject
                                        .getString("thumb");
                                attachments.picid = tmpJsonObject.isNull("picid") ? "" : tmpJsonObject
                                        .getString("picid");
                                attachments.ext = tmpJsonObject.isNull("ext") ? "" : tmpJsonObject
                                        .getString("ext");
                                attachments.imgalt = tmpJsonObject.isNull("imgalt") ? "" : tmpJsonObject
                                        .getString("imgalt");
                                attachments.attachicon = tmpJsonObject.isNull("attachicon") ? "" : tmpJsonObject
                                        .getString("attachicon");
                                attachments.attachsize = tmpJsonObject.isNull("attachsize") ? "" : tmpJsonObject
                                        .getString("attachsize");
                                attachments.attachimg = tmpJsonObject.isNull("attachimg") ? "" : tmpJsonObject
                                        .getString("attachimg");
                                attachments.payed = tmpJsonObject.isNull("payed") ? "" : tmpJsonObject
                                        .getString("payed");
                                attachments.url = tmpJsonObject.isNull("url") ? "" : tmpJsonObject
                                        .getString("url");
                                attachments.dbdateline = tmpJsonObject.isNull("dbdateline") ? "" : tmpJsonObject
                                        .getString("dbdateline");
                                attachments.downloads = tmpJsonObject.isNull("downloads") ? "" : tmpJsonObject
                                        .getString("downloads");

                                commentBean.attachments.add(attachments);
                            }

                        }

                    }// 解析图片完成

                    // These three calls run once per post, after its attachments list is complete,
                    // so they see every image collected for that post.
                    commentBean.createHtmlText();//生成htmlText
                    commentBean.createUnuseAttachs();
                    commentBean.createSplitTextNImg();//分割图文件
                }
            }// 分析评论完成

        } catch (JSONException e) {
            // On a parse error the bean keeps everything written before the failing field,
            // including comments already added.
            e.printStackTrace();
            Log.e("resolvTidDetail","json解析出错了");
        }
    }

    /**
     * Returns Variables.info, an empty string when info is absent or null, or a fixed error text
     * when the response cannot be parsed; the caller receives all three as plain strings and
     * cannot tell them apart by type.
     */
    public static String resolvVoteRet(Context context, String jsonStr) {
        Log.e("resolvVoteRet",jsonStr);
        String ret = "";
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject variables = obj.getJSONObject("Variables");

            ret = variables.isNull("info") ? "" : variables.getString("info");
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "数据出错！";
        }
        return ret;
    }

    /**
     * Returns true only when Message.messageval contains the substring "succee", after clearing
     * the stored user through AppContext. A parsed reply whose messageval lacks that substring
     * returns false without any dialog; the dialog appears only when parsing fails.
     */
    public static boolean resolvLogoutResult(Context context, String jsonStr) {
        Log.e("resolvLoginOutResult",jsonStr);

        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject message = obj.getJSONObject("Message");
            String messageval = message.getString("messageval");

            if (messageval.contains("succee")) {
                AppContext.clearUser(context);
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            new JsonErrDialog(context, jsonStr).show();

        }
        return false;
    }

    /**
     * 联赛列表
     * 
     * @param context
     * @param isZq
     * @param jsonStr
     * @return
     */
    public static List<League> resolvJcLeague(Context context, boolean isZq,
            String jsonStr) {
        // Besides returning the league rows, this rebuilds a static filter list:
        // LeagueFilterZq.filters when isZq is true, LeagueFilterLq.filters otherwise. Because
        // those lists are shared statics, every other reader sees the new contents as soon as this
        // runs, and the list of the other kind is left untouched.
        List<League> beans = new ArrayList<League>();

        try {
            JSONObject rootJsonObject = new JSONObject(jsonStr);
            JSONObject variables = rootJsonObject.getJSONObject("Variables");

            // 筛选数据
            JSONArray league_data = variables.getJSONArray("league_data");
            if (league_data != null) {
                if (isZq) {// 足彩
                    // The list is cleared, then an entry from the no-argument constructor goes
                    // first at index 0, followed by one entry per league_data item in order. Two
                    // leagues in the response give a list of three filters.
                    LeagueFilterZq.filters.clear();
                    LeagueFilterZq.filters.add(new LeagueFilterZq());
                    for (int i = 0; i < league_data.length(); i++) {
                        JSONObject tmpJsonObject = league_data.getJSONObject(i);

                        String id = tmpJsonObject.isNull("id") ? "" : tmpJsonObject.getString("id");
                        String name = tmpJsonObject.isNull("name") ? "" : tmpJsonObject
                                .getString("name");

                        LeagueFilterZq.filters.add(new LeagueFilterZq(id, name));
                    }

                } else {// 篮球
                    LeagueFilterLq.filters.clear();
                    LeagueFilterLq.filters.add(new LeagueFilterLq());
                    for (int i = 0; i < league_data.length(); i++) {
                        JSONObject tmpJsonObject = league_data.getJSONObject(i);

                        String id = tmpJsonObject.isNull("id") ? "" : tmpJsonObject.getString("id");
                        String name = tmpJsonObject.isNull("name") ? "" : tmpJsonObject
                                .getString("name");

                        LeagueFilterLq.filters.add(new LeagueFilterLq(id, name));
                    }
                }
            }

            // 联赛列表
            JSONArray list_data = variables.getJSONArray("list_data");
            if (list_data != null) {
                for (int i = 0; i < list_data.length(); i++) {
                    JSONObject tmpJsonObject = list_data.getJSONObject(i);

                    League bean = new League();
                    bean.league = tmpJsonObject.isNull("league") ? "" : tmpJsonObject
                            .getString("league");
                    bean.start_date = tmpJsonObject.isNull("start_date") ? "" : tmpJsonObject
                            .getString("start_date");

                    bean.team_h = tmpJsonObject.isNull("team_h") ? "" : tmpJsonObject
                            .getString("team_h");
                    // Every occurrence of the <b>*</b> markup is removed from pk before it is
                    // stored.
                    bean.pk = tmpJsonObject.isNull("pk") ? "" : tmpJsonObject.getString("pk").replace(
                            "<b>*</b>", "");
                    bean.team_g = tmpJsonObject.isNull("team_g") ? "" : tmpJsonObject
                            .getString("team_g");
                    bean.tid = tmpJsonObject.isNull("tid") ? "" : tmpJsonObject
                            .getString("tid");
                    bean.num = tmpJsonObject.isNull("num") ? "" : tmpJsonObject
                            .getString("num");

                    beans.add(bean);
                }
            }

        } catch (Exception e) {
            // The catch covers every Exception, not only JSON errors: if list_data is missing, the
            // filter list has already been rebuilt and the returned list is empty.
            e.printStackTrace();
        }

        return beans;
    }

    /**
     * 解析投票详细
     * 
     * @param context
     * @param params
     * @param jsonStr
     * @return
     */
    public static List<VoteDetail> resolvVoteDetail(Context context,
            VoteParams params, String jsonStr) {
        // Returns one VoteDetail per entry of Variables.list_data keyed "1", "2", ... and writes
        // paging into params. team_h and team_g are written to static fields on VoteDetail, so
        // they are shared by all VoteDetail objects and replaced by each call.
        Log.e("resolvVoteDetail",jsonStr);
        List<VoteDetail> beans = new ArrayList<VoteDetail>();

        try {
            JSONObject rootJsonObject = new JSONObject(jsonStr);

            JSONObject variables = rootJsonObject.getJSONObject("Variables");

            VoteDetail.team_h = variables.isNull("team_h") ? "" : variables
                    .getString("team_h");
            VoteDetail.team_g = variables.isNull("team_g") ? "" : variables
                    .getString("team_g");

            // Missing page values default to "1". Both are parsed inside one try, so if page
            // parses as 3 but total_page is "x", the catch sets both back to 1.
            String page = variables.isNull("page") ? "1" : variables
                    .getString("page");
            String totalPage = variables.isNull("total_page") ? "1"
                    : variables.getString("total_page");

            try {
                params.page = Integer.parseInt(page);
                params.totalPage = Integer.parseInt(totalPage);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                params.page = 1;
                params.totalPage = 1;
            }

            JSONObject list_data = variables.optJSONObject("list_data");
            if (list_data != null) {
                int i = 1;
                // Keys start at "1", not "0", and the loop ends at the first key with no object; i
                // is incremented before the null check, and its value after the break is not used.
                while (true) {
                    JSONObject tmpJsonObject = list_data.optJSONObject(i
                            + "");
                    i++;

                    if (tmpJsonObject == null) {
                        break;
                    }

                    VoteDetail bean = new VoteDetail();
                    bean.name = tmpJsonObject.isNull("name") ? "" : tmpJsonObject
                            .getString("name");
                    bean.uid = tmpJsonObject.isNull("uid") ? "" : tmpJsonObject
                            .getString("uid");
                    bean.bo = tmpJsonObject.isNull("bo") ? "" : tmpJsonObject
                            .getString("bo");
                    bean.pk = tmpJsonObject.isNull("pk") ? "" : tmpJsonObject
                            .getString("pk");
                    bean.pl = tmpJsonObject.isNull("pl") ? "" : tmpJsonObject
                            .getString("pl");

                    bean.tp_date = tmpJsonObject.isNull("tp_date") ? ""
                            : tmpJsonObject.getString("tp_date");

                    beans.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beans;
    }

    /**
     * 解析右侧热度榜
     * 
     * @param context
     * @param left
     * @param right
     * @param jsonStr
     */
    public static void resolvHotRanking(Context context,
            List<HotRankingBean> left, List<HotRankingBean> right, String jsonStr) {
        Log.e("resolvHotRanking",jsonStr);
        // Both lists are cleared before parsing, so after a failure they hold only what was added
        // before it, never results from an earlier call.
        left.clear();
        right.clear();

        try {
            JSONObject rootJsonObject = new JSONObject(jsonStr);
            JSONObject variables = rootJsonObject.getJSONObject("Variables");

            JSONObject list_data = variables.getJSONObject("list_data");

            // 最佳玩法
            JSONArray data = list_data.getJSONArray("1");
            // Array "1" fills the left list and array "2" the right list. getJSONArray throws when
            // a key is missing, so with no "1" the right list is left empty too.
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject tmpJsonObject = data.getJSONObject(i);

                    HotRankingBean bean = new HotRankingBean();

                    bean.tid = tmpJsonObject.isNull("tid") ? "" : tmpJsonObject
                            .getString("tid");
                    bean.team_h_pic = tmpJsonObject.isNull("team_h_pic") ? ""
                            : tmpJsonObject.getString("team_h_pic");
                    bean.team_g_pic = tmpJsonObject.isNull("team_g_pic") ? ""
                            : tmpJsonObject.getString("team_g_pic");
                    bean.team_h = tmpJsonObject.isNull("team_h") ? ""
                            : tmpJsonObject.getString("team_h");
                    bean.league = tmpJsonObject.isNull("league") ? ""
                            : tmpJsonObject.getString("league");
                    bean.startdate = tmpJsonObject.isNull("startdate") ? ""
                            : tmpJsonObject.getString("startdate");
                    // pk here strips <em>*</em>, a different markup from the <b>*</b> removed in
                    // the league parser.
                    bean.pk = tmpJsonObject.isNull("pk") ? "" : tmpJsonObject
                            .getString("pk").replace("<em>*</em>", "");
                    bean.team_g = tmpJsonObject.isNull("team_g") ? ""
                            : tmpJsonObject.getString("team_g");
                    // num gets a unit suffix: "5" becomes "5票", and a missing or null value gives
                    // "0票". The right list appends "点评" the same way.
                    bean.num = tmpJsonObject.isNull("num") ? "0票"
                            : tmpJsonObject.getString("num") + "票";

                    left.add(bean);
                }
            }

            // 最受关注
            data = list_data.getJSONArray("2");
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject tmpJsonObject = data.getJSONObject(i);

                    HotRankingBean bean = new HotRankingBean();

                    bean.tid = tmpJsonObject.isNull("tid") ? "" : tmpJsonObject
                            .getString("tid");
                    bean.team_h_pic = tmpJsonObject.isNull("team_h_pic") ? ""
                            : tmpJsonObject.getString("team_h_pic");
                    bean.team_g_pic = tmpJsonObject.isNull("team_g_pic") ? ""
                            : tmpJsonObject.getString("team_g_pic");
                    bean.team_h = tmpJsonObject.isNull("team_h") ? ""
                            : tmpJsonObject.getString("team_h");
                    bean.league = tmpJsonObject.isNull("league") ? ""
                            : tmpJsonObject.getString("league");
                    bean.startdate = tmpJsonObject.isNull("startdate") ? ""
                            : tmpJsonObject.getString("startdate");
                    bean.pk = tmpJsonObject.isNull("pk") ? "" : tmpJsonObject
                            .getString("pk").replace("<em>*</em>", "");
                    bean.team_g = tmpJsonObject.isNull("team_g") ? ""
                            : tmpJsonObject.getString("team_g");
                    bean.num = tmpJsonObject.isNull("num") ? "0点评"
                            : tmpJsonObject.getString("num") + "点评";

                    right.add(bean);
                }
            }

        } catch (Exception e) {
            // As in the league parser, any Exception is caught here, including ones that are not
            // JSON errors.
            e.printStackTrace();
        }

    }

    /**
     * 解析左侧奖金记录
     * 
     * @param context
     * @param param
     * @param jsonStr
     * @return
     */
    public static List<BonusBean> resolvBonus(Context context,
            VoteHistoryParam param, String jsonStr) {
        // Returns one BonusBean per element of Variables.list_data and writes page and totalPage
        // into param from Variables.user_data. Missing user_data resets both to 1; missing
        // Variables leaves param unchanged and returns an empty list.
        List<BonusBean> beans = new ArrayList<BonusBean>();

        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject variables = obj.optJSONObject("Variables");
            if (variables != null) {
                JSONObject user_data = variables.optJSONObject("user_data");
                if (user_data != null) {
                    String page = user_data.isNull("page") ? "1" : user_data
                            .getString("page");
                    String totalpage = user_data.isNull("totalpage") ? "1"
                            : user_data.getString("totalpage");

                    // The catch takes any Exception, so a non-numeric or out-of-int-range value,
                    // such as "abc" or "99999999999", resets both page numbers to 1 even if the
                    // first one parsed.
                    try {
                        param.page = Integer.parseInt(page);
                        param.totalPage = Integer.parseInt(totalpage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        param.page = 1;
                        param.totalPage = 1;
                    }
                } else {
                    param.page = 1;
                    param.totalPage = 1;
                }
            }

            // variables may still be null here, because the block above is skipped when it is
            // absent; the ternary turns that case into an empty result.
            JSONArray dataJsonArray = variables == null ? null : variables.optJSONArray("list_data");
            if (dataJsonArray != null && dataJsonArray.length() > 0) {
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject item = dataJsonArray.getJSONObject(i);

                    BonusBean bean = new BonusBean();
                    bean.bonus_num = item.isNull("bonus_num") ? "" : item
                            .getString("bonus_num");
                    bean.year = item.isNull("year") ? "" : item
                            .getString("year");
                    bean.week = item.isNull("week") ? "" : item
                            .getString("week");
                    bean.bonus = item.isNull("bonus") ? "" : item
                            .getString("bonus");

                    beans.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beans;
    }

    /**
     * Same paging and list handling as the bonus parser, over VotedBean rows with eleven string
     * fields, each empty when absent or null.
     */
    public static List<VotedBean> resolvVotedHistory(Context context,
            VoteHistoryParam param, String jsonStr) {
        List<VotedBean> beans = new ArrayList<VotedBean>();

        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject variables = obj.optJSONObject("Variables");
            if (variables != null) {
                JSONObject user_data = variables.optJSONObject("user_data");
                if (user_data != null) {
                    String page = user_data.isNull("page") ? "1" : user_data
                            .getString("page");
                    String totalpage = user_data.isNull("totalpage") ? "1"
                            : user_data.getString("totalpage");

                    try {
                        param.page = Integer.parseInt(page);
                        param.totalPage = Integer.parseInt(totalpage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        param.page = 1;
                        param.totalPage = 1;
                    }
                } else {
                    param.page = 1;
                    param.totalPage = 1;
                }
            }

            JSONArray dataJsonArray = variables == null ? null : variables.optJSONArray("list_data");
            if (dataJsonArray != null && dataJsonArray.length() > 0) {
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject item = dataJsonArray.getJSONObject(i);

                    VotedBean bean = new VotedBean();
                    bean.sdate = item.isNull("sdate") ? "" : item
                            .getString("sdate");
                    bean.tipstype = item.isNull("tipstype") ? "" : item
                            .getString("tipstype");
                    bean.team_h = item.isNull("team_h") ? "" : item
                            .getString("team_h");
                    bean.pk = item.isNull("pk") ? "" : item.getString("pk");
                    bean.team_g = item.isNull("team_g") ? "" : item
                            .getString("team_g");
                    bean.tips = item.isNull("tips") ? "" : item
                            .getString("tips");
                    bean.bf = item.isNull("bf") ? "" : item.getString("bf");
                    bean.result = item.isNull("result") ? "" : item
                            .getString("result");
                    bean.bo = item.isNull("bo") ? "" : item.getString("bo");
                    bean.pl = item.isNull("pl") ? "" : item.getString("pl");
                    bean.df = item.isNull("df") ? "" : item.getString("df");

                    beans.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beans;
    }

    /**
     * Fills four caller lists from Variables.list_data: object "1" into bosDay, "2" into bosWeek,
     * "3" into bosMonth and "4" into bosAll. Each list is cleared only when its object is present,
     * so a missing section keeps that list's previous contents while the others are replaced.
     */
    public static void resolv8Bobi(Context context, List<Bobean> bosDay,
            List<Bobean> bosWeek, List<Bobean> bosMonth, List<Bobean> bosAll,
            String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject variables = obj.optJSONObject("Variables");
            if (variables != null) {
                JSONObject plist_data = variables.optJSONObject("list_data");

                if (plist_data != null) {
                    JSONObject list_data = plist_data.optJSONObject("1");

                    if (list_data != null) {
                        bosDay.clear();
                        int i = 1;
                        // Inside each section entries are keyed "1", "2", ... and the loop ends at
                        // the first missing key; usernames are trimmed of surrounding whitespace.
                        while (true) {
                            JSONObject rankInfo = list_data.optJSONObject(i
                                    + "");

                            if (rankInfo == null) {
                                break;
                            }

                            Bobean bean = new Bobean();
                            bean.uid = rankInfo.isNull("uid") ? "" : rankInfo
                                    .getString("uid");
                            bean.username = rankInfo.isNull("username") ? "" : rankInfo
                                    .getString("username").trim();
                            bean.bo = rankInfo.isNull("bo") ? "" : rankInfo
                                    .getString("bo");

                            bosDay.add(bean);

                            i++;
                        }
                    }

                    list_data = plist_data.optJSONObject("2");

                    if (list_data != null) {
                        bosWeek.clear();
                        int i = 1;
                        while (true) {
                            JSONObject rankInfo = list_data.optJSONObject(i
                                    + "");

                            if (rankInfo == null) {
                                break;
                            }

                            Bobean bean = new Bobean();
                            bean.uid = rankInfo.isNull("uid") ? "" : rankInfo
                                    .getString("uid");
                            bean.username = rankInfo.isNull("username") ? "" : rankInfo
                                    .getString("username").trim();
                            bean.bo = rankInfo.isNull("bo") ? "" : rankInfo
                                    .getString("bo");

                            bosWeek.add(bean);

                            i++;
                        }
                    }

                    list_data = plist_data.optJSONObject("3");

                    if (list_data != null) {
                        bosMonth.clear();
                        int i = 1;
                        while (true) {
                            JSONObject rankInfo = list_data.optJSONObject(i
                                    + "");

                            if (rankInfo == null) {
                                break;
                            }

                            Bobean bean = new Bobean();
                            bean.uid = rankInfo.isNull("uid") ? "" : rankInfo
                                    .getString("uid");
                            bean.username = rankInfo.isNull("username") ? "" : rankInfo
                                    .getString("username").trim();
                            bean.bo = rankInfo.isNull("bo") ? "" : rankInfo
                                    .getString("bo");

                            bosMonth.add(bean);

                            i++;
                        }

                    }

                    list_data = plist_data.optJSONObject("4");
                    if (list_data != null) {
                        bosAll.clear();
                        int i = 1;
                        while (true) {
                            JSONObject rankInfo = list_data.optJSONObject(i
                                    + "");

                            if (rankInfo == null) {
                                break;
                            }

                            Bobean bean = new Bobean();
                            bean.uid = rankInfo.isNull("uid") ? "" : rankInfo
                                    .getString("uid");
                            bean.username = rankInfo.isNull("username") ? "" : rankInfo
                                    .getString("username").trim();
                            bean.bo = rankInfo.isNull("bo") ? "" : rankInfo
                                    .getString("bo");

                            bosAll.add(bean);

                            i++;
                        }

                    }
                }

            }

        } catch (JSONException e) {
            // A failure inside one section stops the rest, so sections after it keep their
            // previous lists while the failing one holds only the entries added before the error.
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the version fields from the top level of the response, not from Variables. Defaults
     * are null for downloadurl, "1.0" for version, a string resource for des and "0" for number.
     */
    public static VersionBean resolvUpdateVersion(Context context,
            String response) {
        Log.e("resolvUpdateVersion", response);
        VersionBean versionBean = new VersionBean();
        try {
            JSONObject jsonObject = new JSONObject(response);

            String downloadurl = jsonObject.isNull("downloadurl") ? null
                    : jsonObject.getString("downloadurl");
            String version = jsonObject.isNull("version") ? "1.0"
                    : jsonObject.getString("version");
            // The string resource fallback for des is the only use of the context in this method.
            String des = jsonObject.isNull("des") ? context.getResources()
                    .getString(R.string.check_version_text) : jsonObject
                    .getString("des");
            String number = jsonObject.isNull("number") ? "0" : jsonObject
                    .getString("number");

            versionBean.setDownloadUrl(downloadurl);
            versionBean.setVersionName(version);
            versionBean.setVersionDesc(des);
            // The setters above run first, so if number is not an integer, such as "1.2", the
            // catch sets the code to -1 while the url, name and description keep their parsed
            // values. A response that fails to parse at all leaves those unset, also with code -1.
            versionBean.setVersionCode(Integer.parseInt(number));
        } catch (Exception e) {
            e.printStackTrace();
            versionBean.setVersionCode(-1);
        }

        // A VersionBean is returned in every case; a version code of -1 shows that parsing did not
        // finish.
        return versionBean;
    }


}
