/*
 * Pairs an ImageSpan with start and end offsets.
 */
package com.renvizo.cyh.bean;

import android.text.style.ImageSpan;

public class SpanInfo {
	public ImageSpan imageSpan;
	public int start;
	public int end;
}
