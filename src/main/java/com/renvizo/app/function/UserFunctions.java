/*
 * Handles the account session by parsing login and user-info JSON into User objects, saving the
 * logged-in user's keys to two preference stores, and logging out. saveLoginInfos writes the
 * values held by AppContext.getUserInfo(). logouts clears that in-memory user and, depending on
 * its flags, also clears the same stored keys plus psw, resetting the cookie to the stored initial
 * one.
 */
package com.renvizo.app.function;

import android.content.Intent;

import com.lanvalia.AppContext;
import com.lanvalia.utils.Log;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.model.URLs;
import com.renvizo.app.model.User;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.util.StringUtil;
import com.renvizo.cyh.receiver.SendBoardcast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共有的登录,登出方法
 */
public class UserFunctions {

    /**
     * The formhash and cookie are read before the in-memory user is cleared, so the server request
     * carries the current session values. Only postLogout 1 calls the server and sends the three
     * refresh broadcasts; if postData throws, the preference wipe and logout broadcast are not
     * reached. Stored credentials are wiped when keep_login is off or postLogout is 1. For
     * example, postLogout 0 with keep_login true clears only the in-memory user and leaves
     * account, uid and tokens saved.
     */
    public static void logouts(int postLogout) throws Exception {
        AppContext ctx = AppContext.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("formhash", AppContext.getUserInfo().formhash);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", PrefUtil.getBBSPref(ctx).getString("login_cookie", ""));
        AppContext.getUserInfo().clear();
        if (postLogout == 1) {
            CustomerHttpClient.postData(URLs.getLogoutUrl(), params, headers, null);
            Intent intent = new Intent("com.lanvalia.broadcast.bt.home.notify");
            intent.putExtra("action_type", "get_new_msg");
            AppContext.getInstance().sendBroadcast(intent);
            AppContext.getInstance().sendBroadcast(new Intent("com.lanvalia.broadcast.py.recent.notify"));
            AppContext.getInstance().sendBroadcast(new Intent("com.lanvalia.broadcast.py.contactlist.notify"));
        }

        if (!PrefUtil.getBotiPref(ctx).getBoolean("keep_login", false) || postLogout == 1) {
            PrefUtil.saveBotiPref(ctx, "keep_login", false);
            PrefUtil.saveBotiPref(ctx, "account", "");
            PrefUtil.saveBotiPref(ctx, "psw", "");
            PrefUtil.saveBotiPref(ctx, "uid", 0);
            PrefUtil.saveBBSPref(ctx, "auth", "");
            PrefUtil.saveBBSPref(ctx, "saltkey", "");
            PrefUtil.saveBBSPref(ctx, "formhash", "");
            PrefUtil.saveBBSPref(ctx, "credits", "");
            // The login cookie falls back to the stored init_cookie value instead of being
            // emptied.
            PrefUtil.saveBBSPref(ctx, "login_cookie", PrefUtil.getBBSPref(ctx).getString("init_cookie", ""));

            // 发送登出广播
            SendBoardcast.logout(ctx);
        }
    }

    /*
     * 将登陆返回的信息封装到User对象,该方法根据登陆时网络返回的json进行解析
     */
    public static User getLoginInfo(JSONObject jsonObjectLogin) throws JSONException {
        // Every key is read with the throwing getters, so a missing field anywhere in Variables,
        // space or group aborts with JSONException and no partial User is returned.
        JSONObject jsonObject = jsonObjectLogin.getJSONObject("Variables");
        User loginInfo = new User();
        loginInfo.cookiepre = jsonObject.getString("cookiepre");
        loginInfo.auth = jsonObject.getString("auth");
        loginInfo.saltkey = jsonObject.getString("saltkey");
        // 获取会员信息
        loginInfo.uid = jsonObject.getInt("member_uid");
        loginInfo.username = jsonObject.getString("member_username");
        loginInfo.groupid = jsonObject.getInt("groupid");
        loginInfo.formhash = jsonObject.getString("formhash");
        loginInfo.readaccess = jsonObject.getInt("readaccess");
        // 获取空间信息
        JSONObject space = jsonObject.getJSONObject("space");
        // 获取波币和经验
        loginInfo.credits = space.getString("credits");
        // money takes the extcredits2 field of space.
        loginInfo.money = space.getString("extcredits2");
        loginInfo.oltime = space.getString("oltime");
        // 获取等级
        JSONObject group = space.getJSONObject("group");
        loginInfo.grouptitle = group.getString("grouptitle");
        return loginInfo;
    }

    /*
     * 将用户信息json封装为User
     */
    public static User getUserInfo(JSONObject jsonObject) throws JSONException {
        // The whole object is written to the error log on each call.
        Log.e("getUserInfo", jsonObject.toString());
        User user = new User();
        // Any failure, including a missing key, is swallowed, so the caller gets a User filled up
        // to the first failing read with the rest at their defaults and cannot tell a partial
        // parse from a full one.
        try {
            user.uid = StringUtil.toInt(jsonObject.getString("uid"));
            user.username = jsonObject.getString("name");
            JSONObject stat = jsonObject.getJSONObject("stat");

            // Unlike uid, rank passes -1 as the fallback argument to StringUtil.toInt.
            user.rank = StringUtil.toInt(stat.getString("rank"),-1);
            // Each amount and count read looks up its sub-object again, and values are narrowed
            // from double to float.
            user.totalBobi = (float) stat.getJSONObject("amount").getDouble("total");
            user.weekBobi = (float) stat.getJSONObject("amount").getDouble("week");
            user.monthBobi = (float) stat.getJSONObject("amount").getDouble("month");
            user.winVote = (float) stat.getJSONObject("count").getDouble("win");
            user.loseVote = (float) stat.getJSONObject("count").getDouble("lose");
        } catch (Exception ex) {
        }
        return user;
    }

    /*
     * 存储登录信息
     */
    public static void saveLoginInfos(boolean isKeepPassword) {
        AppContext context = AppContext.getInstance();
        // Stores the current in-memory user, with account taking the username; psw is not written
        // here although logouts clears it.
        User loginInfo = AppContext.getUserInfo();
        PrefUtil.saveBotiPref(context, "keep_login", isKeepPassword);
        PrefUtil.saveBotiPref(context, "account", loginInfo.username);
        PrefUtil.saveBotiPref(context, "uid", loginInfo.uid);
        PrefUtil.saveBBSPref(context, "auth", loginInfo.auth);
        PrefUtil.saveBBSPref(context, "saltkey", loginInfo.saltkey);
        PrefUtil.saveBBSPref(context, "formhash", loginInfo.formhash);
        PrefUtil.saveBBSPref(context, "credits", loginInfo.credits);
    }


}
