/*
 * A plain holder; RightListAdapter shows name and sets icon as background.
 */
package com.renvizo.app.model;

/**
 * A menu row: icon resource and label.
 */
public class Nav {
	public int icon;
	public String name;
}
