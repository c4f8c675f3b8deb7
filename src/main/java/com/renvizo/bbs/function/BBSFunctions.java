/*
 * Turns the forum's JSON answers into Topic and Comment objects. Both topic list parsers go
 * through getTopics, which also appends icon tags from getIconTags that APPUtils later draws as
 * images. getTopicDesc builds a map for the thread screen and inlines attachment images into each
 * post's HTML, and convertMessage turns that HTML into display text, fetching every image as it
 * goes.
 */
package com.renvizo.bbs.function;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.lanvalia.AppContext;
import com.renvizo.app.core.CustomerHttpClient;
import com.renvizo.app.model.Comment;
import com.renvizo.app.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers of the forum's mobile answers ({"Variables":{...}}) into the renvizo models.
 */
public class BBSFunctions {

	/**
	 * 我的主题/我的跟帖: Variables.data[]; a bad answer gives an empty list.
	 */
	public static List<Topic> getMyTopicList(String json) {
		try {
			// A missing key, or any row without tid, ends in the catch, so the whole list is
			// dropped rather than returned in part.
			return getTopics(new JSONObject(json).getJSONObject("Variables").getJSONArray("data"));
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<Topic>();
		}
	}

	/**
	 * 版块帖子列表: Variables.forum_threadlist[]
	 */
	static List<Topic> getTopicList(JSONObject json) throws JSONException {
		// Unlike getMyTopicList, errors are thrown to the caller.
		return getTopics(json.getJSONObject("Variables").getJSONArray("forum_threadlist"));
	}

	/**
	 * 帖子内容: "subject" and "data" (the posts, first post first)
	 */
	static Map<String, Object> getTopicDesc(JSONObject json) throws JSONException {
		JSONObject variables = json.getJSONObject("Variables");
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject thread = variables.optJSONObject("thread");
		// A missing thread object gives an empty subject, not an error.
		map.put("subject", thread == null ? "" : thread.optString("subject"));
		List<Comment> list = new ArrayList<Comment>();
		JSONArray posts = variables.optJSONArray("postlist");
		// A missing postlist gives an empty list.
		for (int i = 0; posts != null && i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			Comment comment = new Comment();
			comment.refid = post.optInt("pid");
			// Without "number", the floor is the 1-based position in this answer.
			comment.floor = post.optInt("number", i + 1);
			comment.authorid = post.optInt("authorid");
			comment.author = post.optString("author");
			comment.dateline = post.optString("dateline");
			comment.message = post.optString("message");
			JSONObject atts = post.optJSONObject("attachments");
			// The iterator is null when there are no attachments, which skips the loop.
			for (Iterator<String> it = atts == null ? null : atts.keys(); it != null && it.hasNext();) {
				JSONObject att = atts.getJSONObject(it.next());
				String code = "[attach]" + att.optString("aid") + "[/attach]";
				// The image address is url and attachment joined directly, with no separator
				// added.
				String img = "<img src=\"" + att.optString("url") + att.optString("attachment") + "\" />";
				// Example: aid 12 turns "[attach]12[/attach]" in the text into the img tag; an
				// attachment not cited in the text is added at the end after a line break.
				comment.message = comment.message.contains(code) ? comment.message.replace(code, img)
						: comment.message + "<br />" + img;
			}
			comment.dbdateline = post.optLong("dbdateline");
			list.add(comment);
		}
		map.put("data", list);
		return map;
	}

	private static List<Topic> getTopics(JSONArray array) throws JSONException {
		List<Topic> list = new ArrayList<Topic>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Topic topic = new Topic();
			// tid is the only required field; the others default to 0 or "".
			topic.tid = obj.getInt("tid");
			topic.readperm = obj.optInt("readperm");
			topic.replies = obj.optInt("replies");
			topic.author = obj.optString("author");
			topic.dblastpost = obj.optLong("dblastpost");
			// The tags go after the subject, so the title text comes first and the icons follow.
			topic.subject = obj.optString("subject") + getIconTags(obj);
			list.add(topic);
		}
		return list;
	}

	/**
	 * The icon tags APPUtils.getTopicIconMap() knows: picture, digest level, recommended, heat.
	 */
	private static String getIconTags(JSONObject obj) {
		String tags = "";
		// Each tag has a leading space to keep it apart from the title.
		if (obj.optInt("attachment") > 0)
			tags += " [图]";
		if (obj.optInt("digest") > 0)
			tags += " [钻_" + obj.optInt("digest") + "]";
		if (obj.optInt("recommends") > 0)
			tags += " [荐_1]";
		// Heats 51–99 add "[火_1]", 101–199 "[火_2]" and over 200 "[火_3]"; any other value adds no
		// heat tag.
		int heats = obj.optInt("heats");
		if (heats > 50 && heats < 100)
			tags += " [火_1]";
		else if (heats > 100 && heats < 200)
			tags += " [火_2]";
		else if (heats > 200)
			tags += " [火_3]";
		return tags;
	}

	/**
	 * The message as text with its pictures; it loads them, so it runs off the UI thread.
	 */
	public static Spanned convertMessage(String message) {
		// A null message gives empty text.
		return Html.fromHtml(message == null ? "" : message, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// Each image is fetched synchronously while fromHtml parses, which is why this
				// must run off the UI thread.
				try {
					Drawable d = new BitmapDrawable(AppContext.getInstance().getResources(),
							CustomerHttpClient.getBitmap(source));
					// Bounds are needed because a new drawable has empty bounds and would be drawn
					// at zero size; the picture keeps its own pixel size.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					return d;
				} catch (Exception e) {
					// A failed fetch gives null for that one image, and the rest of the message is
					// still parsed.
					return null;
				}
			}
		}, null);
	}
}
