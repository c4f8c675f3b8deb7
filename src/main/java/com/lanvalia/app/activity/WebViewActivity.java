/*
 * The title and the page both come from one flag worked out in onCreate. A missing "action" extra
 * counts as REGISTER, and any value other than REGISTER, not only FINDPWD, shows the find-password
 * page.
 */
package com.lanvalia.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.app.model.URLs;
import com.renvizo.app.util.APPUtils;

/**
 * Shows the forum's register or find-password page, chosen by the int extra "action".
 */
public class WebViewActivity extends Activity {
	public static final int REGISTER = 1;
	public static final int FINDPWD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		boolean register = getIntent().getIntExtra("action", REGISTER) == REGISTER;
		((TextView) findViewById(R.id.head_title_text)).setText(register ? "注册" : "找回密码");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APPUtils.closeActivity(WebViewActivity.this);
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link clicks inside this WebView instead of passing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(register ? URLs.getRegisterUrl() : URLs.getFindPswUrl());
	}
}
