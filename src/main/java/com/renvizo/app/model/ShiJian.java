package com.renvizo.app.model;

import java.io.Serializable;

/**
 * 比赛事件: time 分钟/节, team 1主 2客 0无, kind 事件, player 球员/比分
 */
public class ShiJian implements Serializable {

	private static final long serialVersionUID = 1L;

	public String time, kind, player;
	public int team;
}
