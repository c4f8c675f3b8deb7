/*
 * Turns emotion codes in text into inline images. Three regex passes over the original text find
 * bracket codes, {: :} codes and codes starting with :8bo. Each match is looked up in EmotionBean,
 * and known codes become ImageSpans over the matched characters of a SpannableStringBuilder copy.
 * Unknown codes stay plain text.
 */
package com.renvizo.cyh.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.renvizo.cyh.bean.EmotionBean;
import com.renvizo.cyh.bean.SpanInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildEmotion {

	/**
	 * -1 tells getSpanInfos to use each image's intrinsic size.
	 */
	public static SpannableStringBuilder encode(Context context, CharSequence text) {
		return BuildEmotion.encode(context, text, -1);
	}
	
    public static SpannableStringBuilder encode(Context context, CharSequence text, int sizePx) {
    	// Matches "[" then one or more non-"]" characters then "]", e.g. "[abc]"; each pass scans
    	// the original text independently, so matches from different patterns can overlap.
    	List<SpanInfo> bracketSpans = getSpanInfos(context, "\\[[^\\]]+\\]", text, sizePx);
    	// Matches "{:" then one or more non-colon characters then ":}", e.g. "{:abc:}".
    	List<SpanInfo> braceSpans = getSpanInfos(context, "\\{:[^\\:]+:\\}", text, sizePx);
    	List<SpanInfo> gifSpans = getSpanInfos(context, ":8bo[^\\:]+:", text, sizePx);

		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		for (SpanInfo spanInfo : bracketSpans) {
			// Exclusive-exclusive spans do not grow over text inserted at their edges.
			ssb.setSpan(spanInfo.imageSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		for (SpanInfo spanInfo : braceSpans) {
			ssb.setSpan(spanInfo.imageSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		for (SpanInfo spanInfo : gifSpans) {
			ssb.setSpan(spanInfo.imageSpan, spanInfo.start, spanInfo.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
    }
    
    private static List<SpanInfo> getSpanInfos(Context context, String regex, CharSequence text, int sizePx) {
    	List<SpanInfo> list = new ArrayList<SpanInfo>();
    	Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);
		while (m.find()) {
			int drawableId = EmotionBean.getEmDrawable(m.group());
			// -1 means the code has no image, so the match is skipped and stays as text.
			if (drawableId != -1) {
			Drawable drawable = context.getResources().getDrawable(drawableId);
			// A drawable needs bounds for the span to take up space; sizePx gives a square box,
			// e.g. 40 gives 0,0,40,40.
			if (sizePx == -1) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			} else {
				drawable.setBounds(0, 0, sizePx, sizePx);
			}
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			SpanInfo spanInfo = new SpanInfo();
			spanInfo.imageSpan = imageSpan;
			// Matcher offsets index the original text, which line up with ssb because ssb is an
			// unchanged copy of it.
			spanInfo.start = m.start();
			spanInfo.end = m.end();
			list.add(spanInfo);
			}
		}
		return list;
    }
}
