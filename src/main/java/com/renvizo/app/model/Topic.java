/*
 * Plain holder for one thread row, filled by BBSFunctions from list JSON except lastpost.
 */
package com.renvizo.app.model;

/**
 * A forum thread in a list (forumdisplay, mythread). lastpost stays null until a list shows it.
 */
public class Topic {
	public int tid;
	public int readperm;
	public int replies;
	public String subject;
	public String author;
	public String lastpost;
	public long dblastpost;
}
