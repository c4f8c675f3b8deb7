/*
 * A plain holder with public fields; FavorDAO fills one per t_favor row.
 */
package com.renvizo.app.model;

/**
 * A favourite: typeid 1 news, 2 forum, 3 topic; favorid is the news id, fid or tid.
 */
public class Favor {
	public int typeid;
	public int favorid;
	public String title;
	public String digest;
}
