/*
 * A text view that renders an HTML string and passes the resulting styled text through
 * BuildEmotion.encode before showing it. A null string is shown as empty text.
 */
package com.lanvalia.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvizo.cyh.util.BuildEmotion;

/**
 * 显示一段html，其中的表情代码显示为图片
 */
public class MyGifTextView extends TextView {

	public MyGifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void insertGif(String html) {
		setText(BuildEmotion.encode(getContext(), Html.fromHtml(html == null ? "" : html)));
	}
}
