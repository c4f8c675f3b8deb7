/*
 * A plain serializable row; every field, rate included, is a string.
 */
package com.renvizo.app.model;

import java.io.Serializable;

/**
 * 盘路(让球)统计一行
 */
public class PanLu implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rank, team, count, win, draw, lose, rate;
}
