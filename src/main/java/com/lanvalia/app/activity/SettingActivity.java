/*
 * Each checkbox is first set from its stored value and only then given its listener, so filling it
 * in onCreate writes nothing back; later toggles are saved at once through onCheckedChanged.
 * keep_login goes to the Boti preferences that AppContext.onCreate reads on the next start, while
 * the shortcut and error-report boxes go through NormalSetting. The back button closes the screen
 * and the feedback text opens FeedbackActivity.
 */
package com.lanvalia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvalia.R;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.cyh.util.NormalSetting;

/**
 * Settings: keep login (Boti "keep_login", read by the right menu at start), desktop shortcut and
 * error reports (NormalSetting), and the feedback screen.
 */
public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CheckBox mCkbKeepLogin, mCkbShortCut, mCkbErrReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		((TextView) findViewById(R.id.head_title_text)).setText("设置");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.feedback_text).setOnClickListener(this);

		mCkbKeepLogin = (CheckBox) findViewById(R.id.ckb_keep_login);
		mCkbShortCut = (CheckBox) findViewById(R.id.ckb_shortcut);
		mCkbErrReport = (CheckBox) findViewById(R.id.ckb_err_report);
		mCkbKeepLogin.setChecked(PrefUtil.getBotiPref(this).getBoolean("keep_login", false));
		mCkbShortCut.setChecked(NormalSetting.getIsCreateShortCut(this));
		mCkbErrReport.setChecked(NormalSetting.getIsSendErrReport(this));
		mCkbKeepLogin.setOnCheckedChangeListener(this);
		mCkbShortCut.setOnCheckedChangeListener(this);
		mCkbErrReport.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (view == mCkbKeepLogin) {
			PrefUtil.saveBotiPref(this, "keep_login", isChecked);
		} else if (view == mCkbShortCut) {
			NormalSetting.setIsCreateShortCut(this, isChecked);
		} else {
			NormalSetting.setIsSendErrReport(this, isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		// Click ids other than these two do nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			APPUtils.closeActivity(this);
			break;
		case R.id.feedback_text:
			APPUtils.startActivity(this, new Intent(this, FeedbackActivity.class));
			break;
		}
	}
}
