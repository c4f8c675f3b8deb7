/*
 * Login form that inflates custom_login into itself and, once init runs, wires up the account and
 * password fields, their clear icons, a remember checkbox and a drop-down of earlier accounts.
 * Saved values come from PrefUtil and from a FinalDb table of LoginRecord rows, which the
 * loginRecords list mirrors. Pressing login checks the trimmed inputs and hands them to the
 * OnLoginListener. The host then calls loginComplete after a successful login, which writes the
 * account, and the password only if remembered, to preferences and to the record table.
 */
package com.lanvalia.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalia.R;
import com.lanvalia.adapter.LoginListAdapter;
import com.lanvalia.bean.LoginRecord;
import com.lanvalia.utils.PrefUtil;
import com.lanvalia.utils.Utils;
import com.lanvalia.widget.utils.ShowToask;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class LoginWidget extends LinearLayout implements View.OnClickListener {
	private View view;

	private Context context;
	private Activity activity;
	private EditText etLoginZh;
	private ImageView ivClearZh;
	private EditText etPwd;
	private TextView btnLogin;
	private ImageView ivClearPwd;
	private CheckBox cbRenember;
	private ImageView ivZhList;
	private FinalDb finalDb;
	/**
	 * In-memory copy of the LoginRecord table. It is loaded in init and kept in step with the
	 * database by saveLoginList and the popup's delete callback.
	 */
	private List<LoginRecord> loginRecords;

	@SuppressLint("NewApi")
	public LoginWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.fillWidget(context);
	}

	public LoginWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.fillWidget(context);
	}

	public LoginWidget(Context context) {
		super(context);
		this.fillWidget(context);
	}

	private void fillWidget(Context context) {
		this.context = context;
		// With a null parent, the layout root's own layout parameters are not applied, so addView
		// gives it default LinearLayout parameters.
		this.view = LayoutInflater.from(context).inflate(R.layout.custom_login,
				null);
		this.addView(view);
	}

	/**
	 * Must be called once before the widget is used, because every field except view and context
	 * stays null until then. getLoginZh and loginComplete depend on it.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		etLoginZh = (EditText) view.findViewById(R.id.etLoginZh);
		ivClearZh = (ImageView) view.findViewById(R.id.ivClearZh);
		etPwd = (EditText) view.findViewById(R.id.etPwd);
		ivClearPwd = (ImageView) view.findViewById(R.id.ivClearPwd);
		btnLogin = (TextView) view.findViewById(R.id.btnLogin);
		cbRenember = (CheckBox) view.findViewById(R.id.cbRenember);
		ivZhList = (ImageView) view.findViewById(R.id.ivZhList);
		
		view.findViewById(R.id.btnLoginRegister).setOnClickListener(this);
		view.findViewById(R.id.tvForgotPwd).setOnClickListener(this);
		ivClearZh.setOnClickListener(this);
		ivClearPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		ivZhList.setOnClickListener(this);
		etLoginZh.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is hidden with INVISIBLE rather than GONE, so it keeps its space
				// and the row does not shift as it toggles.
				if (etLoginZh.getText().toString().equals("")) {
					ivClearZh.setVisibility(View.INVISIBLE);
				} else {
					ivClearZh.setVisibility(View.VISIBLE);
				}
			}
		});
		etPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (etPwd.getText().toString().equals("")) {
					ivClearPwd.setVisibility(View.INVISIBLE);
				} else {
					ivClearPwd.setVisibility(View.VISIBLE);
				}
			}
		});
		
		etPwd.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter, on key release only, submits the form by clicking the login button.
				// Returning false lets the EditText still handle the key.
				if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP) {
					btnLogin.performClick();
				}
				return false;
			}
		});

		finalDb = FinalDb.create(context);
		loginRecords = finalDb.findAll(LoginRecord.class);

		// When the password was not remembered, loginComplete stored it as an empty string, so
		// this field starts blank.
		etLoginZh.setText(PrefUtil.getLoginZh(context));
		etPwd.setText(PrefUtil.getLoginPwd(context));
		cbRenember.setChecked(PrefUtil.getIsRemberPwd(context));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivClearZh) {
			etLoginZh.setText("");
		} else if (v.getId() == R.id.ivClearPwd) {
			etPwd.setText("");
		} else if (v.getId() == R.id.btnLogin) {
			// Both values are trimmed, so input made only of spaces counts as empty.
			String zh = etLoginZh.getText().toString().trim();
			String pwd = etPwd.getText().toString().trim();
			if (zh.length()==0) {
				ShowToask.show(context, "请输入账号！");
				Utils.openSoftInput(context, etLoginZh);
			} else if (pwd.length() == 0) {
				ShowToask.show(context, "密码不能为空！");
				etPwd.requestFocus();
				Utils.openSoftInput(context, etPwd);
			} else if (pwd.length() < 1) {
				ShowToask.show(context, "请填写密码," + "最小长度为1个字符！");
				Utils.openSoftInput(context, etPwd);
			} else {
				// There is no null check here, so setOnLoginListener must be called before the
				// user can submit a filled form.
				onLoginListener.onLogin(zh, pwd);
			}
		} else if (v.getId() == R.id.ivZhList) {
			openLoginList();
		}else if (v.getId()==R.id.btnLoginRegister) {
			if (onRegisterListener!=null) {
				onRegisterListener.onRegister();
			}
		}else if (v.getId()==R.id.tvForgotPwd) {
			if (onFindPwdListener!=null) {
				onFindPwdListener.onFindPwd();
			}
		}
	}

	/**
	 * 返回最后一次填写的账号
	 */
	public String getLoginZh() {
		return etLoginZh.getText().toString().trim();
	}

	/**
	 * 登录成功后，判断是否记住密码，并保存到本地数据库和SharePreference
	 */
	public void loginComplete() {
		String zh = etLoginZh.getText().toString().trim();
		String pwd = etPwd.getText().toString().trim();
		// The remember flag is always saved. The password is saved only when the box is checked;
		// otherwise an empty string replaces any stored one.
		if (cbRenember.isChecked()) {
			PrefUtil.saveLoginZhPwd(context, zh, pwd, cbRenember.isChecked());
		} else {
			PrefUtil.saveLoginZhPwd(context, zh, "", cbRenember.isChecked());
		}
		saveLoginList(zh, pwd);
	}

	/**
	 * Does nothing when there are no saved accounts. The arrow points up while the popup is open,
	 * and the dismiss listener turns it back down.
	 */
	private void openLoginList() {
		if (loginRecords.size() != 0) {
			final PopupWindowLogin loginPopup = new PopupWindowLogin(context);
			ivZhList.setImageResource(R.drawable.pointer_up);
			Utils.closeSoftInput(activity);
			Utils.closeSoftInput(context, etLoginZh, etPwd);
			loginPopup.showMenu(etLoginZh, loginRecords,
					new LoginListAdapter.LoginRecordListener() {
						@Override
						public void selectLoginRecord(LoginRecord loginRecord) {
							etLoginZh.setText(loginRecord.getLoginName());
							etPwd.setText(loginRecord.getPwd());
							loginPopup.dismiss();
						}

						@Override
						public void deleteLoginRecord(LoginRecord loginRecord) {
							// Removing the last record closes the popup. If the deleted account is
							// the one held in preferences, the saved account, password and
							// remember flag are cleared, along with the form.
							loginRecords.remove(loginRecord);
							finalDb.delete(loginRecord);
							if (loginRecords.size() <= 0) {
								loginPopup.dismiss();
							}
							String localLoginName = PrefUtil.getLoginZh(context);
							if (localLoginName.equals(loginRecord.getLoginName())) {
								PrefUtil.saveLoginZhPwd(context, "", "", false);
								etLoginZh.setText("");
								etPwd.setText("");
								cbRenember.setChecked(false);
							}
						}
					}, new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							ivZhList.setImageResource(R.drawable.pointer_down);
						}
					});
		}
	}

	/**
	 * Updates the first record whose name equals loginName and returns. Otherwise it saves a new
	 * record and appends it to loginRecords. Example: with records a and b, logging in as b with
	 * remember unchecked sets b's password to an empty string and adds no record.
	 */
	private void saveLoginList(String loginName, String pwd) {
		for (LoginRecord loginRecord : loginRecords) {
			if (loginRecord.getLoginName().equals(loginName)) {
				if (cbRenember.isChecked()) {
					loginRecord.setPwd(pwd);
				} else {
					loginRecord.setPwd("");
				}
				finalDb.update(loginRecord);
				return;
			}
		}
		LoginRecord loginRecord = new LoginRecord();
		loginRecord.setLoginName(loginName);
		if (cbRenember.isChecked()) {
			loginRecord.setPwd(pwd);
		} else {
			loginRecord.setPwd("");
		}
		finalDb.save(loginRecord);
		loginRecords.add(loginRecord);
	}

	/**
	 * The register and find-password listeners are optional and checked for null before use; the
	 * login listener is not.
	 */
	private OnLoginListener onLoginListener;
	private OnRegisterListener onRegisterListener;
	private OnFindPwdListener onFindPwdListener;
	
	public void setOnLoginListener(OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
	}

	public void setOnRegisterListener(OnRegisterListener onRegisterListener) {
		this.onRegisterListener = onRegisterListener;
	}

	public void setOnFindPwdListener(OnFindPwdListener onFindPwdListener) {
		this.onFindPwdListener = onFindPwdListener;
	}


	/**
	 * Receives the trimmed, non-empty account and password once the login button's checks pass.
	 */
	public interface OnLoginListener {
		public void onLogin(String loginName,String password);
	}
	public interface OnRegisterListener {
		public void onRegister();
	}
	public interface OnFindPwdListener {
		public void onFindPwd();
	}
}
