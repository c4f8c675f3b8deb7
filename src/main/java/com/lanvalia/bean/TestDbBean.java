/*
 * Holds only an int id, read and written through getId and setId.
 */
package com.lanvalia.bean;

/**
 * Row counted by TestLayout (FinalDb table).
 */
public class TestDbBean {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
