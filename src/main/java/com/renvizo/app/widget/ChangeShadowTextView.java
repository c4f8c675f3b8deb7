/*
 * TextView used as one option in a hand-made selector. selected() and unSelected() switch its text
 * color and background drawable between a chosen look and an unchosen look, and they record the
 * state in the public isSelected flag. That flag starts false and changes only through these two
 * methods.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvalia.R;

public class ChangeShadowTextView extends TextView {

	public boolean isSelected;

	public ChangeShadowTextView(Context context) {
		super(context);
		init();
	}

	public ChangeShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChangeShadowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	public void selected() {
		isSelected = true;
		this.setTextColor(getResources().getColor(R.color.brown));
		this.setBackgroundResource(R.drawable.radio_button_c);
	}

	public void unSelected() {
		isSelected = false;
		this.setTextColor(getResources().getColor(R.color.white));
		this.setBackgroundResource(R.drawable.radio_button);
	}
}
