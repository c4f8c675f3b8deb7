/*
 * Vertical container that shows content as alternating rich-text rows and images. setData clears a
 * single TableLayout and refills it, pairing text segment i with image URL i, so each text row is
 * followed by its image.
 */
package com.renvizo.app.widget;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvalia.R;
import com.lanvalia.widget.ImageLoaderView;

import java.util.List;

public class HtmlToTextNImage extends LinearLayout {
	private Context mContext;

	private TableLayout tableLayout;
	private TableRow.LayoutParams lp;

	public HtmlToTextNImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public HtmlToTextNImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public HtmlToTextNImage(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// This one instance is shared by every text row.
		lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tableLayout = new TableLayout(mContext);
		tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(tableLayout);
	}

	/**
	 * imgUrlList is dereferenced without a null check, so it must not be null, while textArr may
	 * be null. Each call removes all rows from the previous call.
	 */
	public void setData(String[] textArr, List<String> imgUrlList) {
		tableLayout.removeAllViews();
		// The loop runs to the length of the longer input. For example, with 3 texts and 1 URL,
		// count is 3 and the rows appear as text0, img0, text1, text2.
		int count = textArr != null && textArr.length > imgUrlList.size() ? textArr.length : imgUrlList.size();

		for (int i = 0; i < count; i++) {
			if (textArr != null && textArr.length > i) {
				TextView textTv = new TextView(mContext);
				// Each segment is parsed as HTML. The Linkify.ALL mask then also turns plain URLs,
				// emails and phone numbers into links, and LinkMovementMethod makes those links
				// clickable.
				textTv.setText(Html.fromHtml(textArr[i], null, null));
				textTv.setTextColor(mContext.getResources().getColor(R.color.black));
				textTv.setAutoLinkMask(Linkify.ALL);
				textTv.setMovementMethod(LinkMovementMethod.getInstance());
				tableLayout.addView(textTv, lp);
			}
			if (imgUrlList.size() > i) {
				ImageLoaderView imgView = new ImageLoaderView(mContext);
				tableLayout.addView(imgView);
				imgView.display(imgUrlList.get(i));
			}
		}
	}
 
}
