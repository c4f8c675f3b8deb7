/*
 * A plain holder of one company's odds; all eight fields stay strings.
 */
package com.renvizo.app.model;

import java.io.Serializable;

/**
 * 一家公司的赔率: f* 初盘, n* 即时盘, time 变化时间
 */
public class Odds implements Serializable {

	private static final long serialVersionUID = 1L;

	public String company, time, f1, f2, f3, n1, n2, n3;
}
