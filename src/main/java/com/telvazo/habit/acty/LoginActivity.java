/*
 * Runs the login screen, which offers four ways in: an SMS code sent to a phone, an account and
 * password (with an offer to sign up), WeChat authorization, and QQ. Each click handler checks its
 * inputs, sets its button spinning and sends an API request through HttpRestClient, with this
 * activity as the listener. Success and Failed then tell the replies apart by their api path
 * string. A successful login stops the spinner, saves the returned User fields in HabitSharedPre,
 * opens HabitListActivity and finishes. The SMS countdown state in codeCountDown is shared by the
 * phone text watcher and mHandler, while the WeChat code comes in through
 * Application.WechatLoginCode and is read in onResume.
 */
package com.telvazo.habit.acty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.telvazo.habit.Application;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiAccountLogin;
import com.telvazo.habit.api.ApiAccountSignUp;
import com.telvazo.habit.api.ApiPhoneLogin;
import com.telvazo.habit.api.ApiQQLogin;
import com.telvazo.habit.api.ApiSmsCode;
import com.telvazo.habit.api.ApiWechatLogin;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.User;
import com.telvazo.habit.util.LogHelper;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.util.Util;
import com.telvazo.habit.util.ViewUtil;
import com.telvazo.habit.widget.loadingButton.CircularProgressButton;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning about mHandler, an anonymous inner Handler that holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements OnApiListener {

	/**
	 * All view fields are bound once in onCreate, before any listener that uses them is set.
	 */
	private EditText phoneEdit;
	private EditText codeEdit;
	private CircularProgressButton getCodeBtn;
	private CircularProgressButton loginPhoneBtn;
	private View wechatLoginBtn;
	private View qqLoginBtn;
	private EditText accountEdit;
	private EditText passwordEdit;
	private CircularProgressButton loginAccountBtn;

	/**
	 * CD is the countdown length in seconds, and codeCountDown rests at CD while idle. For
	 * example, after a code is sent the first tick moves 60 to 59 at once, and one tick per second
	 * brings it to 0 after 59 seconds. The next tick, 60 seconds after the send, resets it to 60
	 * and enables the button again.
	 */
	private final int CD = 60;
	private int codeCountDown = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		Util.setStatusBarFullTransparent(this);
		phoneEdit = (EditText) findViewById(R.id.phone_input);
		codeEdit = (EditText) findViewById(R.id.code);
		accountEdit = (EditText) findViewById(R.id.account);
		passwordEdit = (EditText) findViewById(R.id.password);
		getCodeBtn = (CircularProgressButton) findViewById(R.id.get_code);
		loginPhoneBtn = (CircularProgressButton) findViewById(R.id.login_phone);
		loginAccountBtn = (CircularProgressButton) findViewById(R.id.login_account);
		wechatLoginBtn = findViewById(R.id.wechat_login);
		qqLoginBtn = findViewById(R.id.qq_login);
		getCodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone number is only checked for emptiness and length: any text of 11 or
				// more characters passes.
				if (null == phoneEdit.getText() || phoneEdit.getText().toString().equals("")) {
					ToastHelper.show(LoginActivity.this, "请填写手机号");
					return;
				}
				if (phoneEdit.length() < 11) {
					ToastHelper.show(LoginActivity.this, "请填写正确的手机号");
					return;
				}
				// Sets the button spinning. Success or Failed undoes it by turning indeterminate
				// mode off and setting the progress back to 0.
				getCodeBtn.setIndeterminateProgressMode(true);
				getCodeBtn.setProgress(1);
				// The reply arrives under "habit/getSmsCode". On success it starts the countdown;
				// on failure it only stops the spinner.
				HttpRestClient.api(new ApiSmsCode(phoneEdit.getText().toString()), LoginActivity.this);
				TCAgent.onEvent(LoginActivity.this, "Login_登录  获取验证码");
			}
		});
		loginPhoneBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == codeEdit.getText() || codeEdit.getText().toString().equals("")) {
					ToastHelper.show(LoginActivity.this, "请填写验证码");
					return;
				}
				// The code must be at least 4 characters long. It is sent together with whatever
				// the phone field holds at that moment.
				if (codeEdit.length() < 4) {
					ToastHelper.show(LoginActivity.this, "请填写正确的验证码");
					return;
				}
				loginPhoneBtn.setIndeterminateProgressMode(true);
				loginPhoneBtn.setProgress(1);
				HttpRestClient.api(new ApiPhoneLogin(LoginActivity.this, phoneEdit.getText().toString(), codeEdit.getText().toString()), LoginActivity.this);
				TCAgent.onEvent(LoginActivity.this, "Login_登录  手机登录");
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The get-code button is enabled whenever the field has any text and no countdown
				// is running (the counter rests at CD between countdowns).
				if (s.length() > 0 && codeCountDown == CD) {
					getCodeBtn.setEnabled(true);
				} else {
					getCodeBtn.setEnabled(false);
				}
			}
		});
		codeEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action on the code field, including the IME action, runs the same
				// checks and request as tapping the phone login button; a hardware Enter runs it on
				// key down only. Returning false lets the default handling go on.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					loginPhoneBtn.callOnClick();
				}

				return false;
			}
		});
		loginAccountBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order (empty account, empty password, account shorter than 3,
				// password shorter than 4), and only the first failing check shows its message.
				if (TextUtils.isEmpty(accountEdit.getText())) {
					ToastHelper.show(LoginActivity.this, "账号不能为空");
					return;
				} else if (TextUtils.isEmpty(passwordEdit.getText())) {
					ToastHelper.show(LoginActivity.this, "密码不能为空");
					return;
				} else if (accountEdit.length() < 3) {
					ToastHelper.show(LoginActivity.this, "账号过短");
					return;
				} else if (passwordEdit.length() < 4) {
					ToastHelper.show(LoginActivity.this, "密码过短");
					return;
				}
				loginAccountBtn.setIndeterminateProgressMode(true);
				loginAccountBtn.setProgress(1);
				// If the server answers "habit/loginAccount" with its message for an unregistered
				// account, Failed offers to sign up with these same two fields.
				HttpRestClient.api(new ApiAccountLogin(LoginActivity.this, accountEdit.getText().toString(), passwordEdit.getText().toString()), LoginActivity.this);
				TCAgent.onEvent(LoginActivity.this, "Login_登录  账号密码登录");
			}
		});
		wechatLoginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(LoginActivity.this, "Login_登录  微信登录");
				// The WeChat reply does not come back to this listener. The login goes on in
				// onResume, which sends ApiWechatLogin once Application.WechatLoginCode is
				// non-empty.
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_login_3habit_state";
				Application.api.sendReq(req);
			}
		});
		qqLoginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(LoginActivity.this, "Login_登录  QQ登录");
				// A QQ session kept from an earlier login is ended first, so every click signs in
				// again and sends the server login.
				if (Application.mTencent.isSessionValid()) {
					Application.mTencent.logout(LoginActivity.this);
				}
				if (!Application.mTencent.isSessionValid()) {
					// The listener is created once and kept, because onActivityResult passes this
					// same instance to the QQ SDK.
					if (baseUiListener == null) {
						baseUiListener = new BaseUiListener();
					}
					Application.mTencent.login(LoginActivity.this, "all", baseUiListener);
				}
			}
		});
		findViewById(R.id.phone_login).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each of the two toggle views hides itself and shows the other one, then opens
				// the soft keyboard.
				findViewById(R.id.account_login).setVisibility(View.VISIBLE);
				findViewById(R.id.phone_login).setVisibility(View.GONE);
				ViewUtil.openSoftKeyBoard(LoginActivity.this);
			}
		});
		findViewById(R.id.account_login).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.phone_login).setVisibility(View.VISIBLE);
				findViewById(R.id.account_login).setVisibility(View.GONE);
				ViewUtil.openSoftKeyBoard(LoginActivity.this);
			}
		});
		findViewById(R.id.agreement).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the page URL and title to WebActivity through static fields on
				// Application rather than through intent extras.
				Application.tempSoupUrl = "https://www.appmaker.example/habit/agreement.html";
				Application.tempSoupTitle = "用户注册协议";
				Intent intent = new Intent(LoginActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		// Fills in the account saved by a successful account login or sign-up. A stored literal
		// "null" is treated the same as no value.
		String userAccount = HabitSharedPre.instance().getString("userAccount");
		if (!TextUtils.isEmpty(userAccount) && !userAccount.equals("null")) {
			accountEdit.setText(userAccount);
		}
		// Asks for READ_PHONE_STATE with request code 0. Nothing in this activity waits for the
		// answer, so any login path works whether or not it is granted.
		getPermission();
		phoneEdit.setFocusable(true);
		phoneEdit.requestFocus();
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// The WeChat code is used once. It is cleared right after the request is sent, so a later
		// resume does not send it again. The phone and WeChat buttons stay disabled until Success
		// or Failed enables them again.
		if (!TextUtils.isEmpty(Application.WechatLoginCode)) {
			loginPhoneBtn.setEnabled(false);
			wechatLoginBtn.setEnabled(false);
			HttpRestClient.api(new ApiWechatLogin(LoginActivity.this, Application.WechatLoginCode), LoginActivity.this);
			Application.WechatLoginCode = "";
		}
	}

	private void getPermission() {
		// Requests the permission only when it is not already granted; the dialog's result is not
		// handled in this activity.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, getClass().getSimpleName());
		MobclickAgent.onPause(LoginActivity.this);
		// The countdown chain keeps running while the activity is paused; its pending messages
		// are removed once the activity is finishing, so the handler does not outlive it.
		if (mHandler != null && isFinishing())
			mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void Success(String api, Object result) {
		// Results are told apart only by the api path string. A path that no branch lists is
		// ignored, and its button keeps its current state.
		if (api.equals("habit/getSmsCode")) {
			getCodeBtn.setIndeterminateProgressMode(false);
			getCodeBtn.setProgress(0);
			// An immediate message 0 starts the countdown chain in mHandler.
			mHandler.sendEmptyMessage(0);
		} else if (api.equals("habit/loginByPhoneNumber")) {
			loginPhoneBtn.setIndeterminateProgressMode(false);
			loginPhoneBtn.setProgress(0);
			User model = (User) result;
			// Phone login stores the full profile. The WeChat and QQ branch below writes fewer
			// keys, so exp, level and the daily totals keep whatever values they had before.
			HabitSharedPre.instance().setInt("userId", model.getUserId()); // 保存用户信息
			HabitSharedPre.instance().setString("userName", model.getUserName());
			HabitSharedPre.instance().setString("head", model.getHead());
			HabitSharedPre.instance().setString("token", model.getToken());
			HabitSharedPre.instance().setBoolean("isVip", model.isVip());
			HabitSharedPre.instance().setLong("vipDeadTime", model.getVipDeadTime());
			HabitSharedPre.instance().setString("phone", model.getPhoneNumber());
			HabitSharedPre.instance().setInt("exp", model.getExp());
			HabitSharedPre.instance().setInt("todayTotalAdd", model.getTodayTotalAdd());
			HabitSharedPre.instance().setLong("todayTotalAddTime", model.getTodayTotalAddTime());
			HabitSharedPre.instance().setInt("level", model.getLevel());
			HabitSharedPre.instance().setString("levelName", model.getLevelName());
			HabitSharedPre.instance().setLong("create_time", model.getCreateTime());
			LogHelper.i(getClass(), "save to sharedPre :" + model.getUserName());
			ToastHelper.show(LoginActivity.this, "登录成功");
			try {
				// A failure to read the channel metadata or to report the sign-in is only logged,
				// so navigation still goes ahead.
				MobclickAgent.onProfileSignIn(Util.getAppMetaData(Application.sContext, "UMENG_CHANNEL"), model.getUserId() + "");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The list screen starts before finish, so Back from it does not return to the login
			// screen.
			startActivity(new Intent(this, HabitListActivity.class));
			finish();
		} else if (api.equals("habit/loginByWeChat") || api.equals("habit/loginByQQ")) {
			// Enables the buttons again that onResume (WeChat) or the QQ profile callback disabled
			// before sending.
			loginPhoneBtn.setEnabled(true);
			wechatLoginBtn.setEnabled(true);
			qqLoginBtn.setEnabled(true);
			User model = (User) result;
			HabitSharedPre.instance().setInt("userId", model.getUserId()); // 保存用户信息
			HabitSharedPre.instance().setString("userName", model.getUserName());
			HabitSharedPre.instance().setString("head", model.getHead());
			HabitSharedPre.instance().setString("token", model.getToken());
			HabitSharedPre.instance().setBoolean("isVip", model.isVip());
			HabitSharedPre.instance().setLong("vipDeadTime", model.getVipDeadTime());
			HabitSharedPre.instance().setString("phone", model.getPhoneNumber());
			HabitSharedPre.instance().setLong("create_time", model.getCreateTime());
			LogHelper.i(getClass(), "save to sharedPre :" + model.getUserName());
			if (api.equals("habit/loginByWeChat")) {
				TCAgent.onEvent(LoginActivity.this, "Login_登录  微信登录成功");
				ToastHelper.show(LoginActivity.this, "微信登录成功");
			} else {
				TCAgent.onEvent(LoginActivity.this, "Login_登录  QQ登录成功");
				ToastHelper.show(LoginActivity.this, "QQ登录成功");
			}
			startActivity(new Intent(this, HabitListActivity.class));
			finish();
		} else if (api.equals("habit/loginAccount") || api.equals("habit/signUpAccount")) {
			loginAccountBtn.setIndeterminateProgressMode(false);
			loginAccountBtn.setProgress(0);
			User model = (User) result;
			HabitSharedPre.instance().setInt("userId", model.getUserId()); // 保存用户信息
			HabitSharedPre.instance().setString("userName", model.getUserName());
			HabitSharedPre.instance().setString("head", model.getHead());
			HabitSharedPre.instance().setString("token", model.getToken());
			HabitSharedPre.instance().setBoolean("isVip", model.isVip());
			HabitSharedPre.instance().setLong("vipDeadTime", model.getVipDeadTime());
			HabitSharedPre.instance().setString("phone", model.getPhoneNumber());
			HabitSharedPre.instance().setInt("exp", model.getExp());
			HabitSharedPre.instance().setInt("todayTotalAdd", model.getTodayTotalAdd());
			HabitSharedPre.instance().setLong("todayTotalAddTime", model.getTodayTotalAddTime());
			HabitSharedPre.instance().setInt("level", model.getLevel());
			HabitSharedPre.instance().setString("levelName", model.getLevelName());
			HabitSharedPre.instance().setString("userAccount", model.getUserAccount());
			HabitSharedPre.instance().setLong("create_time", model.getCreateTime());
			LogHelper.i(getClass(), "save to sharedPre :" + model.getUserName());
			ToastHelper.show(LoginActivity.this, "登录成功");
			try {
				MobclickAgent.onProfileSignIn(Util.getAppMetaData(Application.sContext, "UMENG_CHANNEL"), model.getUserId() + "");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			startActivity(new Intent(this, HabitListActivity.class));
			finish();
		}
	}

	@Override
	public void Failed(String api, String error) {
		if (api.equals("habit/getSmsCode")) {
			ToastHelper.show(LoginActivity.this, error);
			getCodeBtn.setIndeterminateProgressMode(false);
			getCodeBtn.setProgress(0);
		} else if (api.equals("habit/loginByPhoneNumber")) {
			ToastHelper.show(LoginActivity.this, error);
			TCAgent.onEvent(LoginActivity.this, "Login_登录  手机登录失败");
			loginPhoneBtn.setIndeterminateProgressMode(false);
			loginPhoneBtn.setProgress(0);
		} else if (api.equals("habit/loginAccount")) {
			// Only an exact match with this error text opens the dialog. The login button keeps
			// spinning until the sign-up result arrives or Cancel stops it.
			if (error.equals("该账号尚未注册")) {
				new AlertDialog.Builder(LoginActivity.this).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage("该账号尚未注册，是否快速注册？").setPositiveButton("注册并登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						TCAgent.onEvent(LoginActivity.this, "Login_登录  自动注册并登录");
						// Sends the account field's current text, which may have been edited after
						// the first attempt. Its result comes back under "habit/signUpAccount".
						HttpRestClient.api(new ApiAccountSignUp(LoginActivity.this, accountEdit.getText().toString(), passwordEdit.getText().toString()), LoginActivity.this);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						loginAccountBtn.setIndeterminateProgressMode(false);
						loginAccountBtn.setProgress(0);
					}
				}).show();
			} else {
				ToastHelper.show(LoginActivity.this, error);
				TCAgent.onEvent(LoginActivity.this, "Login_登录  账号密码登录失败");
				loginAccountBtn.setIndeterminateProgressMode(false);
				loginAccountBtn.setProgress(0);
			}
		} else if (api.equals("habit/signUpAccount")) {
			// A failed sign-up only shows the message and stops the spinner; it does not offer the
			// dialog again.
			ToastHelper.show(LoginActivity.this, error);
			loginAccountBtn.setIndeterminateProgressMode(false);
			loginAccountBtn.setProgress(0);
		} else if (api.equals("habit/loginByWeChat") || api.equals("habit/loginByQQ")) {
			// Social login failures enable all three buttons again, but they do not touch the
			// spinner state of the account or phone buttons.
			ToastHelper.show(LoginActivity.this, error);
			if (api.equals("habit/loginByWeChat")) {
				TCAgent.onEvent(LoginActivity.this, "Login_登录  微信登录失败");
			} else {
				TCAgent.onEvent(LoginActivity.this, "Login_登录  QQ登录失败");
			}
			loginPhoneBtn.setEnabled(true);
			wechatLoginBtn.setEnabled(true);
			qqLoginBtn.setEnabled(true);
		}
	}

	/**
	 * Handles the QQ SDK login callback. A completed login puts the openid and token on the shared
	 * Tencent instance, then fetches the user profile. A profile reply sends ApiQQLogin with the
	 * nickname and the figureurl_qq_2 image URL.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			LogHelper.i(getClass(), "onComplete ");
			JSONObject jsonResponse = (JSONObject) response;
			String openId = "";
			String accessToken = "";
			String expires = "";
			try {
				// openid uses optString, which cannot throw, but the other two fields use
				// getString. If access_token is missing, the exception also skips expires_in, and
				// both stay "".
				openId = jsonResponse.optString("openid");
				accessToken = jsonResponse.getString("access_token");
				expires = jsonResponse.getString("expires_in");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Application.mTencent.setOpenId(openId);
			Application.mTencent.setAccessToken(accessToken, expires);
			LogHelper.i(LoginActivity.this.getClass(), "开始获取用户信息 " + Application.mTencent.isSessionValid());
			UserInfo info = new UserInfo(LoginActivity.this, Application.mTencent.getQQToken());
			info.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(Object obj) {
					LogHelper.i(LoginActivity.this.getClass(), "onComplete2 " + obj.toString());

					JSONObject json = (JSONObject) obj;
					String name = json.optString("nickname");
					String gender = json.optString("sex");
					String headImgUrl = json.optString("figureurl_qq_2");

					// The QQ button stays disabled until the "habit/loginByQQ" reply enables it
					// again.
					qqLoginBtn.setEnabled(false);
					HttpRestClient.api(new ApiQQLogin(LoginActivity.this, Application.mTencent.getOpenId(), name, headImgUrl), LoginActivity.this);
				}

				@Override
				public void onError(UiError e) {
					// A profile fetch error is only logged. No toast is shown and no button state
					// changes.
					LogHelper.i(LoginActivity.this.getClass(), "errorDetail" + e.errorDetail + " errorMessage" + e.errorMessage + " errorCode" + e.errorCode);
				}

				@Override
				public void onCancel() {
					LogHelper.i(getClass(), "onCancel");
				}
			});
		}

		@Override
		public void onError(UiError e) {
			// A QQ login error or cancel is only logged, and the screen stays as it was.
			LogHelper.i(getClass(), "onError code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			LogHelper.i(getClass(), "onCancel ");
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// QQ SDK login / app bar request codes
		if (requestCode == 11101 || requestCode == 10102) {
			// Hands the SDK's result to Tencent.onActivityResultData, which reports it through the
			// kept listener's onComplete, onError or onCancel.
			Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private BaseUiListener baseUiListener;
	/**
	 * The handler is built when the activity is created, on the main thread, so every countdown
	 * tick runs on the UI thread and can change the button directly.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				// The tick that finds the counter at 0 ends the chain: it enables the button,
				// shows the retry label and puts the counter back at CD, which the phone text
				// watcher treats as idle.
				if (codeCountDown <= 0) {
					getCodeBtn.setEnabled(true);
					getCodeBtn.setIdleText("重新获取");
					codeCountDown = CD;
				} else {
					codeCountDown--;
					// Keeps the button disabled for the whole countdown, even if the phone text
					// watcher enabled it.
					if (getCodeBtn.isEnabled()) {
						getCodeBtn.setEnabled(false);
					}
					getCodeBtn.setIdleText(codeCountDown + "秒");
					// Each tick schedules the next one a second later, until the counter reaches
					// 0.
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
}
