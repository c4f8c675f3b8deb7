package com.renvizo.app.model;

/**
 * A news column the member subscribed to.
 */
public class Subscribe {
	public int cid;
}
