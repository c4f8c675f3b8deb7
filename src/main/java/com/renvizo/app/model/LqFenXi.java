/*
 * Adds no fields to FenXi, only a distinct type and serialVersionUID.
 */
package com.renvizo.app.model;

/**
 * 篮球分析: 一场历史比赛
 */
public class LqFenXi extends FenXi {

	private static final long serialVersionUID = 1L;
}
