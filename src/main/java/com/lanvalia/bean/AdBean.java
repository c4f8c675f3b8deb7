package com.lanvalia.bean;

/**
 * Holds one ad entry. Fields are public, unchecked and not initialised.
 */
public class AdBean {
	public int span;//滚动的时间间隔
	public String url;//跳转到的网址
	public String pic;//本地或者网络的图片

}
