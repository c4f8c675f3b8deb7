/*
 * Holds one reply post and turns its message into alternating text pieces and image URLs for mixed
 * display. The calls must run in order: createHtmlText rewrites message into htmlText and marks
 * the attachments it placed inline, createUnuseAttachs then gathers the unmarked ones, and
 * createSplitTextNImg splits htmlText at each img tag and appends the leftovers' URLs after the
 * inline ones. All three work on shared fields, so skipping a step leaves stale or empty results.
 */
package com.lanvalia.bean;

import com.renvizo.cyh.bean.EmotionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述 论坛回复帖子类
 */
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 4034445811724844065L;
	public String pid = "";
	public String tid = "";
	public String first = "";
	public String author = "";
	public String authorid = "";
	public String dateline = "";
	public String message = "";
	public String anonymous = "";
	public String attachment = "";
	public String status = "";
	public String username = "";
	public String adminid = "";
	public String groupid = "";
	public String memberstatus = "";
	public String number = "";
	public String dbdateline = "";

	// 网络图片
	public List<String> splitImgUrl = new ArrayList<String>();
	// 回复中，除了正文外的底部图片列表
	public List<Attachments> attachments = new ArrayList<Attachments>();

	// 由于要混合图文显示，因此必须修改回复中的图片网址的[attach]***[/attach]回复码
	public String htmlText = "";

	// 用于对文字回复部分进行图文分割
	public String[] splitHtmlText;

	// 在显示图文信息时，本文件可能无法作为图片出现在正文中，则只能放在接下来出现的图片位置上
	public List<Attachments> uselessAtts = new ArrayList<Attachments>();

	/**
	 * 创建Html Text：去掉[img]标签，并将正文中的[attach]回复码替换为图片标签
	 */
	public void createHtmlText() {
		htmlText = message;
		htmlText = htmlText.replace("[img]", "");
		htmlText = htmlText.replace("[/img]", "");
		for (Attachments item : attachments) {
			if (htmlText.contains(item.getOldAtt())) {
				htmlText = htmlText.replace(item.getOldAtt(), item.getNewAtt());
				item.isUseInHtm = true;
			}
		}
	}

	/**
	 * 创建未在正文中显示的无用图片
	 */
	public void createUnuseAttachs() {
		// Cleared first so that a repeated call does not add the same attachment twice.
		uselessAtts.clear();
		for (Attachments item : attachments) {
			if (!item.isUseInHtm)
				uselessAtts.add(item);
		}
	}

	/**
	 * 本方法可以对String类型的message对象(回复正文)进行 “文字-图片” 交错显示的拆分;
	 */
	public void createSplitTextNImg() {

		List<String> emoUrls = new ArrayList<String>();
		List<String> emoCodes = new ArrayList<String>();

		// 1。创建 splitText, 分解出文本部分
		splitImgUrl.clear();
		// Matches exactly the form getNewAtt produces: a double-quoted src, then a space before
		// the closing slash. htmlText is scanned, so the tags put in for [attach] codes count too.
		String imgTagRegex = "<img src=\"[^>]+\" />";
		Pattern pattern = Pattern.compile(imgTagRegex);
		Matcher matcher = pattern.matcher(htmlText);
		while (matcher.find()) {// 1.1寻找文字部分中所有图片标签，包括emotion表情和网络图片
			String[] tmps = matcher.group().split("\"");
			if (tmps != null)
				lp: for (String tmp : tmps) {// 1.2将所有图片根据双引号 "
												// 拆分，获得一个由文本和图片网址组成的数组，并取出其中为http://的图片网址
					if (tmp.contains("http://")) {
						String emoCode = EmotionBean.convEmoCode(tmp);// 1.3判断一下是否emotion表情,若是则替换一下emotion，若不是则替换网络图片
						if (emoCode != null && !emoCode.equals("")) {
							emoUrls.add(matcher.group());
							emoCodes.add(emoCode);
						} else {
							splitImgUrl.add(tmp);// 1.4 存储网络图片
						}
						break lp;
					}
				}
		}

		// Emoticon tags are swapped for their codes before the split below, so they stay inside
		// the text pieces instead of becoming split points.
		for (int i = 0; i < emoUrls.size(); i++) {
			htmlText = htmlText.replace(emoUrls.get(i), emoCodes.get(i));
		}
		// For the message hi [attach]5[/attach] bye this yields "hi " and " bye", with the image
		// URL in splitImgUrl between them.
		splitHtmlText = htmlText.split(imgTagRegex);
		for (Attachments item : uselessAtts) {
			splitImgUrl.add(item.getAttUrl());
		}
	}

}
