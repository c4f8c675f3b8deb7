/*
 * Builds the row view for one chat message. Before choosing the view it rewrites smiley images in
 * the message into short text codes such as {:12:}, first HTML img tags and then BBCode img tags,
 * by collecting old/new string pairs and replacing them. The message is then shown by
 * ChatToItemView when the sender is the logged-in member and by ChatFromItemView otherwise.
 */
package com.renvizo.cyh.view;

import android.content.Context;
import android.view.View;

import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.utils.Log;
import com.renvizo.cyh.bean.ChatBean;
import com.renvizo.cyh.bean.ConvHtmBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatItemFactory {
	/**
	 * 创建聊天项
	 * 
	 * @param context
	 * @param chatBean
	 * @return
	 */
	public static View create(Context context, ChatBean chatBean) {
		// Rewrites chatBean.message in place, so the view built below and any other holder of this
		// bean see the coded text.
		encodingHtm(chatBean);
		String uid = LoginConfigs.getMember_uid(context);
		if (chatBean.msgfromid.equals(uid)) {
			return new ChatToItemView(context, chatBean);
		} else {
			return new ChatFromItemView(context, chatBean);
		}
	}

	/**
	 * String.replace swaps every occurrence, so a smiley repeated in the message is handled by its
	 * first pair, and later duplicate pairs find nothing.
	 */
	private static void encodingHtm(ChatBean chatBean) {
		// normal
		List<ConvHtmBean> beans = getConvHtmBeans(chatBean.message);
		for (ConvHtmBean convHtmBean : beans) {
			chatBean.message = chatBean.message.replace(convHtmBean.oldStr,
					convHtmBean.newStr);
		}
		// complex
		List<ConvHtmBean> bbcodeBeans = getConvBbcodeBeans(chatBean.message);
		for (ConvHtmBean convHtmBean : bbcodeBeans) {
			chatBean.message = chatBean.message.replace(convHtmBean.oldStr,
					convHtmBean.newStr);
		}
	}
	/**
	 * 编码
	 * @param message
	 * @return
	 */
	public static String encodingHtm(String message){
		// normal
		List<ConvHtmBean> beans = getConvHtmBeans(message);
		// Same two passes as the bean version, returning the result instead of changing a bean.
		for (ConvHtmBean convHtmBean : beans) {
			message = message.replace(convHtmBean.oldStr,
					convHtmBean.newStr);
		}
		// complex
		List<ConvHtmBean> bbcodeBeans = getConvBbcodeBeans(message);
		for (ConvHtmBean convHtmBean : bbcodeBeans) {
			message = message.replace(convHtmBean.oldStr,
					convHtmBean.newStr);
		}
		return message;
	}

	/**
	 * 匹配 &lt;img src=".../smiley/xxx/yyy.gif" border="0" alt="" /&gt; 形式的表情
	 * 
	 * @param msg
	 *            回复内容
	 * @return
	 */
	private static List<ConvHtmBean> getConvHtmBeans(String msg) {
		List<ConvHtmBean> beans = new ArrayList<ConvHtmBean>();
		Pattern pattern = Pattern
				.compile("<img src=\"http://www.chat-forum.example/[^>]+.gif\" border=\"0\" alt=\"\" />");
		// The [^>]+ part keeps each match inside a single img tag.
		Matcher matcher = pattern.matcher(msg);
		while (matcher.find()) {
			Log.e("encodingHtm", "matcher.group():" + matcher.group());
			String oldStr = matcher.group();
			// Takes the text between "smiley/" and ".gif", e.g. ".../smiley/ali/12.gif" gives
			// "ali/12".
			String newStr = oldStr.substring(oldStr.indexOf("smiley/") + 7,
					oldStr.indexOf(".gif"));
			Log.e("encodingHtm", "newStr:" + newStr);
			convAndFill(beans, oldStr, newStr);
		}
		return beans;
	}

	/**
	 * 匹配 [img].../smiley/xxx/yyy.gif[/img] 形式的表情
	 * 
	 * @param msg
	 * @return
	 */
	private static List<ConvHtmBean> getConvBbcodeBeans(String msg) {
		List<ConvHtmBean> beans = new ArrayList<ConvHtmBean>();
		// The [^\[]+ part stops before the next bracket, so a match ends at the first [/img].
		Pattern pattern = Pattern.compile("\\[img\\]http://www.chat-forum.example[^\\[]+.gif\\[/img\\]");
		Matcher matcher = pattern.matcher(msg);
		while (matcher.find()) {
			Log.e("encodingHtm", "matcher.group():" + matcher.group());
			String oldStr = matcher.group();
			String newStr = oldStr.substring(oldStr.indexOf("smiley/") + 7,
					oldStr.indexOf(".gif"));
			Log.e("encodingHtm", "newStr:" + newStr);
			convAndFill(beans, oldStr, newStr);
		}
		return beans;
	}

	/**
	 * 转换，并填充集合
	 * 
	 * @param beans
	 * @param oldStr
	 * @param newStr
	 */
	private static void convAndFill(List<ConvHtmBean> beans, String oldStr,
			String newStr) {
		// The first folder name found picks the code: "ali/12" gives {:12:}, "bear/3" gives
		// {:bear3:}, "oniontou1/5" gives :8bo5:, "oniontou2/5" gives :8botwo5:, and both "other/"
		// and "general/" give :defaultN:. A name in no listed folder adds no pair, so that image
		// stays in the message unchanged.
		if (newStr.contains("oniontou1/")) {
			newStr = newStr.replace("oniontou1/", "");
			newStr = ":8bo" + newStr + ":";
			ConvHtmBean convHtmBean = new ConvHtmBean();
			convHtmBean.oldStr = oldStr;
			convHtmBean.newStr = newStr;
			beans.add(convHtmBean);
			Log.e("encodingHtm", "newStr:" + newStr);
		} else if (newStr.contains("oniontou2/")) {
			newStr = newStr.replace("oniontou2/", "");
			newStr = ":8botwo" + newStr + ":";
			ConvHtmBean convHtmBean = new ConvHtmBean();
			convHtmBean.oldStr = oldStr;
			convHtmBean.newStr = newStr;
			beans.add(convHtmBean);
			Log.e("encodingHtm", "newStr:" + newStr);
		} else if (newStr.contains("other/")) {
			newStr = newStr.replace("other/", "");
			newStr = ":default" + newStr + ":";
			ConvHtmBean convHtmBean = new ConvHtmBean();
			convHtmBean.oldStr = oldStr;
			convHtmBean.newStr = newStr;
			beans.add(convHtmBean);
			Log.e("encodingHtm", "newStr:" + newStr);
		} else if (newStr.contains("ali/")) {
			newStr = newStr.replace("ali/", "");
			newStr = "{:" + newStr + ":}";
			ConvHtmBean convHtmBean = new ConvHtmBean();
			convHtmBean.oldStr = oldStr;
			convHtmBean.newStr = newStr;
			beans.add(convHtmBean);
			Log.e("encodingHtm", "newStr:" + newStr);
		} else if (newStr.contains("bear/")) {
			newStr = newStr.replace("bear/", "");
			newStr = "{:bear" + newStr + ":}";
			ConvHtmBean convHtmBean = new ConvHtmBean();
			convHtmBean.oldStr = oldStr;
			convHtmBean.newStr = newStr;
			beans.add(convHtmBean);
			Log.e("encodingHtm", "newStr:" + newStr);
		} else if (newStr.contains("general/")) {
			newStr = newStr.replace("general/", "");
			newStr = ":default" + newStr + ":";
			ConvHtmBean convHtmBean = new ConvHtmBean();
			convHtmBean.oldStr = oldStr;
			convHtmBean.newStr = newStr;
			beans.add(convHtmBean);
			Log.e("encodingHtm", "newStr:" + newStr);
		}
	}

}
