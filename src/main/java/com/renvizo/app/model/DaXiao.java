/*
 * A plain serializable row; every field, rate included, is a string.
 */
package com.renvizo.app.model;

import java.io.Serializable;

/**
 * 大小球统计一行
 */
public class DaXiao implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rank, team, count, big, draw, small, rate;
}
