/*
 * Login screen that keeps the "remember" and "auto login" choices in the xhoainfo shared
 * preferences. It sends the user id and an MD5 hash of the password in a LoginArgs request. On
 * success it stores the LoginResp in Session and opens the main screen. The base login activity
 * supplies the input fields and uses the preference keys returned here. Credentials are saved in
 * preReq whenever remember is checked. An EXTRA_CLEAR intent flag wipes both choices, and an
 * EXTRA_AUTO extra overrides the auto-login box.
 */
package cn.alvivan.xhoa.operation.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.alvivan.xhoa.R;
import cn.alvivan.xhoa.Session;
import cn.alvivan.xhoa.args.LoginArgs;
import cn.alvivan.xhoa.core.XhoaTask;
import cn.alvivan.xhoa.operation.main.XhoaMainActivity;
import cn.alvivan.xhoa.resp.LoginResp;

import com.syrotix.framework.activities.BaseLoginActivity;
import com.syrotix.framework.annotations.InjectView;
import com.syrotix.frameworkpos3.SimplePos3ResponseInterface;
import com.syrotix.frameworkpos3.inter.Pos3ResponseInterface;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.MD5;

/**
 * Xhoa - 登录
 */
public class XhoaLoginActivity extends BaseLoginActivity implements
		Pos3ResponseInterface {

	/**
	 * When true in the launching intent, both boxes are unchecked and their stored flags are
	 * removed.
	 */
	public static final String EXTRA_CLEAR = "extra_clear";
	@InjectView(value = R.id.cb_xhoa_login_remember)
	private CheckBox cbRemember;

	@InjectView(value = R.id.cb_xhoa_login_auto)
	private CheckBox cbAutoLogin;

	private XhoaTask<LoginResp> task;

	private static final String EXTRA_PASSWORD = "extra_password";
	private static final String EXTRA_USERID = "extra_userid";
	private static final String SP = "xhoainfo";
	public static final String EXTRA_AUTO = "extra_auto";
	private static final String EXTRA_REMEMBER = "extra_remember";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initXhoaLoginViews();
	}

	private void initXhoaLoginViews() {
		SharedPreferences sp = getSharedPreferences(SP, Context.MODE_PRIVATE);
		boolean remember = sp.getBoolean(EXTRA_REMEMBER, false);
		cbRemember.setChecked(remember);
		boolean auto = sp.getBoolean(EXTRA_AUTO, false);
		cbAutoLogin.setChecked(auto);
		// This runs before the listeners are attached, so unchecking remember here does not
		// trigger clearLoginInfo or rewrite the preferences.
		if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_CLEAR, false)) {
			cbRemember.setChecked(false);
			cbAutoLogin.setChecked(false);
			sp.edit().remove(EXTRA_REMEMBER).commit();
			sp.edit().remove(EXTRA_AUTO).commit();
			
		}
		cbRemember
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences sp = getSharedPreferences(SP,
								Context.MODE_PRIVATE);
						sp.edit().putBoolean(EXTRA_REMEMBER, isChecked)
								.commit();
						// Unchecking remember by hand also calls clearLoginInfo; checking it only
						// stores the flag.
						if (!isChecked) {
							clearLoginInfo();
						}
					}
				});
		cbAutoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences sp = getSharedPreferences(SP,
								Context.MODE_PRIVATE);
						sp.edit().putBoolean(EXTRA_AUTO, isChecked).commit();
					}
				});
		// Auto-login is checked twice: once to schedule and again after 1000 ms. Unchecking the
		// box within that second therefore cancels the login.
		if (autoLogin()) {
			cbRemember.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (autoLogin()) {
						loginIfNotEmpty();
					}
				}

			}, 1000);
		}
		// This runs after the listeners exist, so the extra also overwrites the stored flag. It
		// runs after the scheduling check, so it cannot start a delayed login, but a false value
		// cancels one already scheduled.
		boolean hasAuto = getIntent() != null && getIntent().hasExtra(EXTRA_AUTO);
		if (hasAuto) {
			cbAutoLogin.setChecked(getIntent().getBooleanExtra(EXTRA_AUTO, false));
		}
	}

	@Override
	public void login() {
		LoginArgs args = new LoginArgs();
		String un = getEtUserName().getText().toString();
		String pw = getEtPw().getText().toString();
		// Only the MD5 hash of the password is sent; the user id goes as typed, untrimmed.
		String pwMd5 = MD5.getMD5Code(pw);

		args.setUserId(un);
		args.setPassword(pwMd5);

		task = new XhoaTask<LoginResp>(getThis(), args);
		task.setResponseInterface(this);
		task.request();
	}

	@Override
	public int getCantNullTextId() {
		return R.string.login_hint_un_and_pw_cant_null;
	}

	@Override
	public String getSPName() {
		return SP;
	}

	@Override
	public String getSPNameUserName() {
		return EXTRA_USERID;
	}

	@Override
	public String getSPNamePassowrd() {
		return EXTRA_PASSWORD;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_xhoa_login;
	}

	private boolean rememberPw() {
		return cbRemember.isChecked();
	}

	private boolean autoLogin() {
		return cbAutoLogin.isChecked();
	}

	@Override
	public void preReq() {
		showLoadingDialog();
		// Saving happens before the response, so remembered credentials are stored even if the
		// login then fails.
		if (rememberPw()) {
			saveLoginInfo();
		}
	}

	@Override
	public void onResponseSuccess() {
		dismissLoadingDialog();
		if (task.isSuccess()) {
			startActivity(XhoaMainActivity.class);
			LogUtil.shortToast(getThis(), R.string.comm_login_success);
			// The session is filled before finish, right after the main screen is requested.
			Session.setLoginfo(task.getResp());
			finish();
		} else if (!task.toastMsg()) {
			LogUtil.shortToast(getThis(), R.string.comm_login_fail);
		}
	}

	@Override
	public void onCatchException(Exception e) {
		dismissLoadingDialog();
		// The generic failure toast appears only when toastException reports it showed nothing.
		if (!SimplePos3ResponseInterface.toastException(e, getThis())) {
			LogUtil.shortToast(getThis(), R.string.comm_login_fail);
		}
	}

}
