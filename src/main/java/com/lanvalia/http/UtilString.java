/*
 * Pulls the tid value out of a URL by splitting on "?" and "&" and taking the first piece that
 * contains "tid="; returns "0" when no piece does.
 */
package com.lanvalia.http;

public class UtilString {
	public static String getTidFromUrl(String url){
		 String tidString = "0";
		String[] strings = url.split("[?&]");
		if (strings!=null&& strings.length>0) {
			for (String string : strings) {
				if (string.contains("tid=")) {
					try {
						// For "forum.php?mod=viewthread&tid=123&page=2" the pieces are
						// "forum.php", "mod=viewthread", "tid=123" and "page=2", so the result is
						// "123".
						tidString = string.replace("tid=", "");
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

				}
			}
		}
		return tidString;
	}
}
