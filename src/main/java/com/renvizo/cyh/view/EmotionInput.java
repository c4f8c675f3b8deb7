/*
 * Composite input bar inflated from view_emotion_input: an EmoEditText, an emotion pager and face
 * and send buttons. The face button toggles the pager, hiding the soft keyboard before the pager
 * appears, and tapping the text box hides the pager again. The pager is bound to the text box, so
 * picks and deletes land there. Send hands the box's plain text to the registered OnSendListener.
 */
package com.renvizo.cyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.lanvalia.R;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.cyh.util.BuildEmotion;
import com.renvizo.cyh.util.WidPreference;

/**
 * 输入框 + 表情面板 + 发送按钮
 */
public class EmotionInput extends LinearLayout implements View.OnClickListener {
	private EmoEditText edContent;
	private OniontouViewPager emPager;
	private OnSendListener onSendListener;

	public EmotionInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EmotionInput(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		// Inflated without a parent, so explicit layout params are set before adding it.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_emotion_input, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view);
		edContent = (EmoEditText) view.findViewById(R.id.edContent);
		emPager = (OniontouViewPager) view.findViewById(R.id.emPager);
		// The pager's height is set from WidPreference.getKeyboardHeight before its first layout.
		emPager.getLayoutParams().height = WidPreference.getKeyboardHeight(getContext());
		// Binding makes the pager insert and delete in this text box.
		emPager.bindEmoEditText(edContent);
		edContent.setOnClickListener(this);
		view.findViewById(R.id.btnFace).setOnClickListener(this);
		view.findViewById(R.id.btnSend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFace:
			if (emPager.getVisibility() == View.VISIBLE) {
				emPager.setVisibility(View.GONE);
			} else {
				// The keyboard is hidden first, so it and the pager are not open together.
				hideSoftInput();
				emPager.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.edContent:
			emPager.setVisibility(View.GONE);
			break;
		case R.id.btnSend:
			String text = getEmoText();
			// Whitespace-only text gives a toast; otherwise the untrimmed text goes to the
			// listener, and nothing happens when no listener is set.
			if (text.trim().equals("")) {
				ShowToask.show(getContext(), "内容不能为空!");
			} else if (onSendListener != null) {
				onSendListener.onSend(text);
			}
			break;
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
	}

	/**
	 * Hides both the soft keyboard and the emotion pager.
	 */
	public void closeKeyboard() {
		hideSoftInput();
		emPager.setVisibility(View.GONE);
	}

	/**
	 * toString returns the underlying text, so emotions come back as their codes, not images.
	 */
	public String getEmoText() {
		return edContent.getText().toString();
	}

	/**
	 * Codes in the text are turned into images, and the cursor is moved to the end.
	 */
	public void setEmoText(String text) {
		edContent.setText(BuildEmotion.encode(getContext(), text));
		edContent.setSelection(edContent.getText().length());
	}

	public void setHint(String hint) {
		edContent.setHint(hint);
	}

	public void setOnSendListener(OnSendListener onSendListener) {
		this.onSendListener = onSendListener;
	}

	public interface OnSendListener {
		public void onSend(String text);
	}
}
