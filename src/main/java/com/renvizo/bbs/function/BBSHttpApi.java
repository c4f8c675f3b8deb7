/*
 * Static helpers that fetch a JSON answer with the inherited getJSONObject(url, ctype) and pass it
 * straight to BBSFunctions for parsing; any network or parse exception reaches the caller.
 */
package com.renvizo.bbs.function;

import com.renvizo.app.core.HttpApi;
import com.renvizo.app.model.Topic;

import java.util.List;
import java.util.Map;

/**
 * Fetches forum answers through HttpApi and hands them to BBSFunctions; errors reach the caller.
 */
public class BBSHttpApi extends HttpApi {

	public static List<Topic> getTopicListByFid(String url, int ctype) throws Exception {
		return BBSFunctions.getTopicList(getJSONObject(url, ctype));
	}

	public static Map<String, Object> getTopicDesc(String url, int ctype) throws Exception {
		return BBSFunctions.getTopicDesc(getJSONObject(url, ctype));
	}
}
