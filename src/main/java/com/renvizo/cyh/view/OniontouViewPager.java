/*
 * Emoticon pager that hands four EmotionAdapter pages to its base class and forwards each pick or
 * delete to a bound EmoEditText. Until bindEmoEditText is called, picks and deletes are silently
 * dropped.
 */
package com.renvizo.cyh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvizo.cyh.view.adapter.EmotionAdapter;

import java.util.ArrayList;
import java.util.List;

public class OniontouViewPager extends EmotionPagerBase implements EmotionAdapter.OnEmotionClickListener{
	private EmoEditText editText = null;
	
	public OniontouViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OniontouViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OniontouViewPager(Context context) {
		super(context);
	}

	@Override
	protected void initAdapter() {
		List<EmotionAdapter> adapters = new ArrayList<EmotionAdapter>();
		adapters.add(new EmotionAdapter(getContext(),21));
		adapters.add(new EmotionAdapter(getContext(),22));
		adapters.add(new EmotionAdapter(getContext(),23));
		adapters.add(new EmotionAdapter(getContext(),24));
		
		setAdapters(adapters);
		setOnEmotionClickListener(this);
	}
	
	public void bindEmoEditText(EmoEditText editText){
		this.editText = editText;
	}

	@Override
	public void onPickUp(String code) {
		// With no bound edit text, the picked code is discarded.
		if(editText != null){
			editText.insertEmo(code);
		}
	}

	@Override
	public void onDel() {
		if(editText != null){
			editText.backspace();
		}
	}

}
