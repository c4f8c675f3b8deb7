/*
 * A plain serializable row; every field, score included, is a string.
 */
package com.renvizo.app.model;

import java.io.Serializable;

/**
 * 分析: kind 类别(对赛往绩/近期战绩), 一场历史比赛
 */
public class FenXi implements Serializable {

	private static final long serialVersionUID = 1L;

	public String kind, date, league, t1, t2, score;
}
