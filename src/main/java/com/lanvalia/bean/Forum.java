/*
 * Holds one board with its ids, thread count and name; child nests sub-boards into a tree, and
 * isConcern starts false.
 */
package com.lanvalia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *             bbs论坛版块 --》 实体类
 **/
public class Forum implements Serializable {

	private static final long serialVersionUID = -6592883485537299757L;
	public int id;
	public int fid;
	public int threads;
	public String name; // 如 “人生如球”
	public int pid;
	public List<Forum> child = new ArrayList<Forum>();
	public boolean isConcern = false; // 是否关注
	public String description; // 描述信息

	public Forum() {
	}
}
