/*
 * Unset fields hold the unchanged markers: -1 for scores and cards, null status, Match.NULL_VALUE
 * for pk.
 */
package com.renvizo.app.model;

import java.io.Serializable;

/**
 * 即时比分变化, -1 / null / -100 / 0 = 未变
 */
public class Change implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int s1 = -1;
	public int s2 = -1;
	public int red1 = -1;
	public int red2 = -1;
	public int yellow1 = -1;
	public int yellow2 = -1;
	public String status;
	public int pk = Match.NULL_VALUE;
	public long ks;
	public int tSeconds;
}
