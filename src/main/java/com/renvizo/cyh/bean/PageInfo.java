/*
 * Chat paging numbers; ExJson.resolvChatlist starts one at 0, 10, 1.
 */
package com.renvizo.cyh.bean;

public class PageInfo {
	public int count;
	public int perpage;
	public int page;

	public PageInfo(int count, int perpage, int page) {
		this.count = count;
		this.perpage = perpage;
		this.page = page;
	}
}
