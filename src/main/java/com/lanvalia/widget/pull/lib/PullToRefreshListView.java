/*
 * Adds no behavior of its own; it only exposes both PullToRefreshBase constructors under another
 * type name, and the AttributeSet constructor lets it be declared in XML layouts.
 */
package com.lanvalia.widget.pull.lib;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshListView extends PullToRefreshBase {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
