package com.renvizo;

/**
 * 各服务器根地址(以"/"结尾)
 */
public class AppConfig {
	/** 论坛，与登录同一主机 */
	public static final String URL_BBS = "http://www.sportsforum.example/";
	/** 新闻接口 */
	public static final String URL_NEWS = "http://www.portal.example/";
	/** 比分/指数接口 */
	public static final String URL_BIFEN = "http://live.example/Mobile.Web/";
}
