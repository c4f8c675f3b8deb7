/*
 * A plain row of strings; rank and goals are strings too.
 */
package com.renvizo.app.model;

import java.io.Serializable;

/**
 * 射手榜一行
 */
public class Archer implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rank, player, team, goals;
}
