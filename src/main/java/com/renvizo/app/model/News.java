/*
 * A plain serializable holder; title, digest and content start as empty strings rather than null.
 */
package com.renvizo.app.model;

import java.io.Serializable;

/**
 * A news article of the news backend; content is filled by the details request.
 */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String title = "";
	public String digest = "";
	public String content = "";
}
