/*
 * Turns the news backend's JSON replies into News and Comment objects. Each public method fetches
 * one JSON object through the inherited getJSONObject, passing on the caller's url and ctype. It
 * then reads the object's "data" array, and for lists also an optional "banner" array. All item
 * conversion goes through toNewsList and toNews, so lists, search results and the single-item call
 * map fields the same way.
 */
package com.renvizo.news.function;

import com.renvizo.app.core.HttpApi;
import com.renvizo.app.model.Comment;
import com.renvizo.app.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news backend (AppConfig.URL_NEWS + "news/..."): lists are {"data":[news...],"banner":[news...]},
 * a news item is {id,title,digest,content}, comments are {"data":[{author,dateline,message}]}.
 */
public class NewsHttpApi extends HttpApi {

	public static Map<String, Object> getNewsList(String url, int ctype) throws Exception {
		JSONObject json = getJSONObject(url, ctype);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", toNewsList(json.optJSONArray("data")));
		// "banner" is put in the map only when the reply has that key, so callers see no entry at
		// all, not an empty list, when the reply carries no banner.
		if (json.has("banner")) {
			map.put("banner", toNewsList(json.optJSONArray("banner")));
		}
		return map;
	}

	public static News getNewsDesc(String url, int ctype) throws Exception {
		return toNews(getJSONObject(url, ctype));
	}

	public static List<News> searchNews(String url, int ctype) throws Exception {
		return toNewsList(getJSONObject(url, ctype).optJSONArray("data"));
	}

	public static List<Comment> getNewsComments(String url, int ctype) throws Exception {
		List<Comment> list = new ArrayList<Comment>();
		JSONArray array = getJSONObject(url, ctype).optJSONArray("data");
		// A reply without a "data" array gives an empty list, because the null check ends the loop
		// before the first pass; toNewsList does the same.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Comment comment = new Comment();
			comment.author = obj.optString("author");
			comment.dateline = obj.optString("dateline");
			comment.message = obj.optString("message");
			list.add(comment);
		}
		return list;
	}

	private static List<News> toNewsList(JSONArray array) throws JSONException {
		List<News> list = new ArrayList<News>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(toNews(array.getJSONObject(i)));
		}
		return list;
	}

	private static News toNews(JSONObject obj) {
		News news = new News();
		// Missing fields become 0 for id and "" for the text fields, since org.json's opt getters
		// return those defaults instead of throwing.
		news.id = obj.optInt("id");
		news.title = obj.optString("title");
		news.digest = obj.optString("digest");
		news.content = obj.optString("content");
		return news;
	}
}
