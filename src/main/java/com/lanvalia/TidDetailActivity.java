/*
 * Reads a TidDetailbean from the launching intent and finds the HtmlTextView named message in the
 * layout.
 */
package com.lanvalia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanvalia.bean.TidDetailbean;
import com.lanvalia.widget.HtmlTextView;

public class TidDetailActivity extends Activity {

	private Context mContext;
	private HtmlTextView message;
	private TidDetailbean tidBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tid_detail);

		mContext = this;
		// The launching intent must carry extras, because getExtras returns null without them and
		// this line would then throw. The value stored under "TidDetailbean" must be a
		// TidDetailbean.
		tidBean = (TidDetailbean) getIntent().getExtras().getSerializable("TidDetailbean");
		initView();
	}
	private void initView() {
		message = (HtmlTextView) findViewById(R.id.message);
	}

}
