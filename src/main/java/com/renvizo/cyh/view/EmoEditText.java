/*
 * EditText whose emotions are inserted through BuildEmotion.encode and removed whole by one
 * backspace.
 */
package com.renvizo.cyh.view;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renvizo.cyh.util.BuildEmotion;

/**
 * 可插入表情的输入框，表情以代码保存、以图片显示
 */
public class EmoEditText extends EditText {

	public EmoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void insertEmo(String code) {
		// getSelectionStart is -1 without a cursor, so the clamp inserts at the start then.
		int start = Math.max(getSelectionStart(), 0);
		getText().insert(start, BuildEmotion.encode(getContext(), code));
	}

	/**
	 * 删除光标前的一个字或一个表情
	 */
	public void backspace() {
		Editable text = getText();
		int end = getSelectionStart();
		// At the very start there is nothing to delete.
		if (end <= 0) {
			return;
		}
		int start = end - 1;
		// An ImageSpan ending exactly at the cursor widens the deletion to that span's start, so a
		// multi-character code goes at once; otherwise one character is removed.
		for (ImageSpan span : text.getSpans(end - 1, end, ImageSpan.class)) {
			if (text.getSpanEnd(span) == end) {
				start = text.getSpanStart(span);
			}
		}
		text.delete(start, end);
	}
}
