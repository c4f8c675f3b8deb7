/*
 * name starts as an empty string, so it begins non-null.
 */
package com.renvizo.app.model;

import java.io.Serializable;

/**
 * 轮次/月份/类别选项
 */
public class General implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name = "";
}
