/*
 * Shows LoginWidget and, when it reports a user name and password, posts them through Http.doLogin
 * with a progress dialog. The reply is parsed by ExJson.resolvLogin, and success is then decided
 * from values read back from LoginConfigs. On success the screen opens MainActivity and finishes
 * itself; otherwise it toasts the stored message if that message is not empty. The dialog is
 * closed on every outcome, and again in onDestroy.
 */
package com.lanvalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.http.ExJson;
import com.lanvalia.http.Http;
import com.lanvalia.theme.TitleTheme;
import com.lanvalia.widget.LoginWidget;
import com.lanvalia.widget.utils.LoadingDialog;
import com.lanvalia.widget.utils.ShowToask;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * @Description: 登录Activity
 * 
 */
public class LoginActivity extends Activity {
	private Activity activity;
	private TitleTheme theme;
	private LoginWidget loginWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		activity = this;
		
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog that is still showing if the screen is destroyed while a
		// request is pending.
		LoadingDialog.closeProgressDialog();
	}

	private void initView() {
		theme = (TitleTheme) findViewById(R.id.theme);
		loginWidget = (LoginWidget) findViewById(R.id.loginWidget);
		// The widget gets the activity here, before initData attaches its listeners.
		loginWidget.init(activity);
	}


	private void initData() {
		theme.setTitle("8波体育");
		loginWidget.setOnLoginListener(new LoginWidget.OnLoginListener() {
			@Override
			public void onLogin(String zh, String pwd) {
				Http.doLogin(activity, zh, pwd,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								LoadingDialog.showProgressDialog(activity,
										"登录中,请稍后...", true);
							}
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								ExJson.resolvLogin(activity, content);
								// Success is a substring test, so any message value containing
								// "succee" counts as a login.
								if (LoginConfigs.getMessageval(activity).contains("succee")) {
									loginWidget.loginComplete();
									Intent intent = new Intent(activity, MainActivity.class);
									startActivity(intent);
									finish();
								}else {
									// An empty message string produces no toast; the dialog is
									// still closed below.
									if (!LoginConfigs.getMessagestr(activity).equals("")) {
										ShowToask.show(activity,LoginConfigs.getMessagestr(activity));
									}
								}
								LoadingDialog.closeProgressDialog();
							}
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								LoadingDialog.closeProgressDialog();
								ShowToask.show(activity, "服务器无响应!");
							}
						});
			}
		});
		loginWidget.setOnRegisterListener(new LoginWidget.OnRegisterListener() {
			@Override
			public void onRegister() {
				
			}
		});
		loginWidget.setOnFindPwdListener(new LoginWidget.OnFindPwdListener() {
			@Override
			public void onFindPwd() {
				
			}
		});
	}
		
}
