/*
 * Plain holder for one tab: normal and selected drawable ids, a text resource id, and content that
 * TabBar casts to Intent.
 */
package com.renvizo.friends.widget;

/**
 * 底部标签: 图标(普通/选中), 文字, 内容(如 Intent)
 */
public class TabBarItem<T> {
	public int icon;
	public int selectedIcon;
	public int text;
	public T content;

	public TabBarItem(int icon, int selectedIcon, int text, T content) {
		this.icon = icon;
		this.selectedIcon = selectedIcon;
		this.text = text;
		this.content = content;
	}
}
