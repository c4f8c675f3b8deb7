/*
 * Signs the user in from a username and password form, running a chain of async HTTP calls: a
 * logout request first, then a login, then (if that answer contains "succee") a second login whose
 * parsed result is stored through ExJson into LoginConfigs. When LoginConfigs reports success, the
 * device registers for XG push under the member uid, and only after that succeeds is the user
 * broadcast as logged in and the activity finished. One progress dialog, opened when the logout
 * request starts, spans the whole chain and is closed on each end branch of it. The other controls
 * close the screen or open WebViewActivity for registration or password recovery.
 */
package com.lanvalia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvalia.AppContext;
import com.lanvalia.R;
import com.lanvalia.bean.LoginConfigs;
import com.lanvalia.http.ExJson;
import com.lanvalia.utils.Log;
import com.lanvalia.widget.utils.ShowToask;
import com.renvizo.app.dialog.LoadingDialog;
import com.renvizo.app.util.APPUtils;
import com.renvizo.app.util.PrefUtil;
import com.renvizo.app.widget.SildingFinishLayout;
import com.renvizo.cyh.http.Http;
import com.renvizo.cyh.receiver.SendBoardcast;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class LoginActivity extends Activity {
    /**
     * Set to this activity in onCreate, so the anonymous handlers and HTTP callbacks can reach it.
     */
    private Activity mContext;
    /**
     * Captured from the edit texts at click time; login() and its nested callbacks read these
     * fields later, so they must be set before login() is called.
     */
    private String mUsername, mPassword;
    /**
     * Its checked state is read only after push registration succeeds, and saved under the
     * "keep_login" preference.
     */
    private CheckBox mCkbKeepLogin;
    private LoadingDialog mLoading;
    public ProgressDialog mProgress;
    private View.OnClickListener mOnMyClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent;
            EditText uNameEdit, pwdEdit;
            // Views whose id matches no case do nothing.
            switch (view.getId()) {
                case R.id.btn_back:
                    APPUtils.closeActivity(mContext);
                    break;
                case R.id.btn_login:
                    uNameEdit = (EditText) findViewById(R.id.login_username);
                    pwdEdit = (EditText) findViewById(R.id.login_password);
                    mUsername = uNameEdit.getText().toString();
                    mPassword = pwdEdit.getText().toString();

                    // Only exact empty strings are rejected; there is no trim, so a password of "
                    // " passes and login() runs.
                    if (!"".equals(mUsername) && !"".equals(mPassword)) {
                        login();
                    } else {
                        APPUtils.toast(mContext, "账号或者密码不能为空");
                    }
                    break;
                case R.id.btn_register:
                    // Registration and password recovery open the same WebViewActivity, told apart
                    // only by the "action" extra.
                    intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("action", WebViewActivity.REGISTER);
                    APPUtils.startActivity(mContext, intent);
                    break;
                case R.id.findpwd_text:
                    intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("action", WebViewActivity.FINDPWD);
                    APPUtils.startActivity(mContext, intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // True selects the day layout and false the night layout; both must declare every id
        // looked up below, since no lookup is null-checked.
        setContentView(AppContext.BOTI_MODE_SUN_NIGHT ? R.layout.user_login_layout : R.layout.night_user_login_layout);

        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout
                .setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

                    @Override
                    public void onSildingFinish() {
                        // Swiping away finishes directly, without the slide-out transition that
                        // onBackPressed applies.
                        mContext.finish();
                    }
                });
        /**设置顶部标题*/
        TextView headTitleText = (TextView) findViewById(R.id.head_title_text);
        headTitleText.setText("用户登录");
        headTitleText.setBackgroundDrawable(null);
        /**顶部后退按钮*/
        ImageButton mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(mOnMyClickListener);

        /**登陆*/
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(mOnMyClickListener);

        /**注册*/
        Button btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(mOnMyClickListener);

        mCkbKeepLogin = (CheckBox) findViewById(R.id.ckb_keepLogin);

        TextView findpwdText = (TextView) findViewById(R.id.findpwd_text);
        findpwdText.setOnClickListener(mOnMyClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 0 means no enter animation for the screen coming back; this screen leaves with the right
        // slide-out animation.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onDestroy() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
        // Closes the dialog that login() opens, in case a request in the chain is still pending
        // when the activity is destroyed.
        com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
        super.onDestroy();
    }

    private void login() {
        // The login requests are sent only from inside this logout response, so they always follow
        // a completed logout.
        Http.loginOut(mContext, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // This dialog stays up through every nested request below; each terminal success
                // or failure branch closes it.
                com.renvizo.cyh.util.LoadingDialog.showProgressDialog(mContext, "正在登录", false);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // When the logout answer does not parse as successful, the chain stops here: the
                // body is logged and the dialog closed, with no toast.
                if (ExJson.resolvLogoutResult(mContext, content)) {
                    Http.doLogin(mContext, mUsername, mPassword,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    // A plain substring test on the raw body, not parsed JSON; any
                                    // body containing "succee" anywhere takes this branch.
                                    if (content.contains("succee")) {
                                        // Sends the same credentials again; only this second
                                        // answer is parsed into LoginConfigs and decides the
                                        // outcome.
                                        Http.doLogin(mContext, mUsername, mPassword, new AsyncHttpResponseHandler() {

                                            @Override
                                            public void onSuccess(int statusCode, String content) {
                                                super.onSuccess(statusCode, content);
                                                ExJson.resolvLogin(mContext, content);
                                                // The decision reads the message value stored by
                                                // resolvLogin rather than the raw body, so it
                                                // depends on that parse having filled LoginConfigs.
                                                if (LoginConfigs.getMessageval(mContext).contains("succee")) {
                                                    XGPushConfig.enableDebug(getApplicationContext(), true);
                                                    // Uses the application context, not the activity,
                                                    // and registers under the member uid that
                                                    // resolvLogin stored.
                                                    XGPushManager.registerPush(getApplicationContext(),
                                                            LoginConfigs.getMember_uid(mContext),
                                                            new XGIOperateCallback() {
                                                                @Override
                                                                public void onSuccess(Object data, int code) {
                                                                    // The dialog is closed, the login broadcast sent and
                                                                    // the keep-login choice saved, all before finish(),
                                                                    // so they run while the activity is still alive.
                                                                    Log.e("LoginActivity", "onSuccess=" + code);
                                                                    com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
                                                                    SendBoardcast.login(mContext);
                                                                    PrefUtil.saveBotiPref(mContext, "keep_login", mCkbKeepLogin.isChecked());
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onFail(Object data, int code, String message) {
                                                                    com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
                                                                    // A push registration failure clears the stored
                                                                    // user, so the login counts as failed even though
                                                                    // the server accepted it.
                                                                    AppContext.clearUser(mContext);
                                                                    ShowToask.show(mContext, "没有网络...");
                                                                }
                                                            });
                                                } else {
                                                    com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
                                                    // Shows the message string that resolvLogin stored
                                                    // for this rejected answer.
                                                    ShowToask.show(mContext, LoginConfigs.getMessagestr(mContext));
                                                }

                                            }

                                            @Override
                                            public void onFailure(Throwable error, String content) {
                                                super.onFailure(error, content);
                                                com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
                                                ShowToask.show(mContext, "没有网络...");
                                            }
                                        });
                                    } else {
                                        com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
                                        // Parsed first, so LoginConfigs holds this answer's message.
                                        ExJson.resolvLogin(mContext, content);
                                        ShowToask.show(mContext, LoginConfigs.getMessagestr(mContext));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
                                    ShowToask.show(mContext, "没有网络...");
                                }

                            });
                } else {
                    // Only logged; the user sees the dialog close with no message.
                    Log.e("LoginActivity", "注销失败：" + content);
                    com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                com.renvizo.cyh.util.LoadingDialog.closeProgressDialog();
                // Network failure of the first (logout) request ends the chain before any login is
                // sent.
                ShowToask.show(mContext, "没有网络...");
            }
        });

    }

}
