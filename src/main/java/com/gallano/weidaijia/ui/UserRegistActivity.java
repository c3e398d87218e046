/*
 * Lets the user log in with a mobile number and the code sent to it. One button asks for the code
 * and runs a 60-second countdown on its own label; the other sends the mobile number and the code.
 * Each request runs on a new thread through CoreLayer. The reply comes back through onCoreMsg and
 * is moved by the handler to the main thread, where event 410 answers the code request and 413 the
 * login. A successful login stores the user, saves the mobile number and leaves with result 200.
 * leave decides whether the main screen opens next.
 */
package com.gallano.weidaijia.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.SPUtil;

import java.util.HashMap;

/** Logs in (and registers) by mobile and the code the server sends to it. */
public class UserRegistActivity extends BaseActivity implements CoreMsgListener {
	private MainApp mMainApp;
	private EditText mobileEt;
	private EditText codeEt;
	private Button sendCodeBtn;
	private CountDownTimer countDownTimer;
	private ProgressDialog mProgressDialog;
	private String mobile;

	/**
	 * Built with the looper of the thread that creates the activity, so handleMessage runs on the
	 * UI thread whichever thread onCoreMsg was called on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on every reply, a code request's included, so neither a failed nor a finished
			// login leaves the dialog up.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			CoreMsg cmsg = (CoreMsg) msg.obj;
			// Any event code other than 200 counts as a failure and shows the server's message. A
			// failed code request also stops the countdown, and onFinish is called by hand because
			// cancel does not run it, so the button comes back at once.
			if (cmsg.mEventCode != 200) {
				AppUtils.toastMessageShort(UserRegistActivity.this, cmsg.mEventMsg);
				if (cmsg.mEventType == 410) {
					countDownTimer.cancel();
					countDownTimer.onFinish();
				}
			} else if (cmsg.mEventType == 410) {
				AppUtils.toastMessageShort(UserRegistActivity.this, "验证码已发送");
			} else if (cmsg.mEventType == 413) {
				// The login reply's object is taken as a CEDJDataBox. The user and the mobile
				// number are both saved before the caller sees result 200.
				mMainApp.getAppData().mCurrentUser = ((CEDJDataBox) cmsg.mEventObject).mUser;
				mMainApp.getAppData().saveDefault_info(UserRegistActivity.this);
				SPUtil.setMobile(UserRegistActivity.this, mobile);
				setResult(200);
				leave();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist);
		mMainApp = (MainApp) getApplication();
		getSupportActionBar().setTitle("手机号登录");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mobileEt = (EditText) findViewById(R.id.regist_mobile_et);
		codeEt = (EditText) findViewById(R.id.regist_code_et);
		sendCodeBtn = (Button) findViewById(R.id.regist_send_code_btn);
		// Counts down 60 s in 1 s steps, and the label shows whole seconds left: 59 999 ms left
		// shows 59.
		countDownTimer = new CountDownTimer(60000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCodeBtn.setText((millisUntilFinished / 1000) + "秒后重发");
			}

			@Override
			public void onFinish() {
				sendCodeBtn.setEnabled(true);
				sendCodeBtn.setText("发送验证码");
			}
		};
		sendCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After trimming, isMobileNO wants exactly 11 digits with a leading 1, e.g.
				// 13800138001.
				mobile = mobileEt.getText().toString().trim();
				if (!AppUtils.isMobileNO(mobile)) {
					AppUtils.toastMessageShort(UserRegistActivity.this, "请输入正确的手机号码");
					return;
				}
				// Disabled before the request so it can't be sent twice; only onFinish enables it
				// again.
				sendCodeBtn.setEnabled(false);
				countDownTimer.start();
				request(410, mobile, null);
			}
		});
		findViewById(R.id.regist_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again here, so the login uses whatever the field holds now, not necessarily
				// the number the code went to.
				mobile = mobileEt.getText().toString().trim();
				String code = codeEt.getText().toString().trim();
				if (!AppUtils.isMobileNO(mobile) || code.length() == 0) {
					AppUtils.toastMessageShort(UserRegistActivity.this, "请输入手机号码和验证码");
					return;
				}
				// The dialog can be cancelled, and the handler dismisses it when the reply
				// arrives.
				mProgressDialog = ProgressDialog.show(AppUtils.getLightThemeDialogContext(UserRegistActivity.this),
						"请等待", "正在登录...", true, true);
				request(413, mobile, code);
			}
		});
	}

	private void request(final int event, String mobile, String code) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// Only the login adds the code; the code request sends the mobile number alone.
		if (code != null) {
			params.put("code", code);
		}
		// The CoreLayer calls run off the UI thread, and their result arrives through onCoreMsg,
		// not as a return value.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (event == 410) {
					CoreLayer.getInstance().doDJGetCode(UserRegistActivity.this, mMainApp.mCoreData, params);
				} else {
					CoreLayer.getInstance().doDJUserLogin(UserRegistActivity.this, mMainApp.mCoreData, params);
				}
			}
		}).start();
	}

	/** Started by the splash screen, which has finished: the main screen comes next, logged in or not. */
	private void leave() {
		// Only a launch carrying the startmain extra opens the main screen, in a new task with the
		// back stack cleared. AppUtils.startLogin adds no such extra, so that launch just finishes
		// back to its caller.
		if (getIntent().getStringExtra("startmain") != null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			leave();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so they no longer update the button of a destroyed screen.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onCoreMsg(CoreMsg a_cmsg) {
		// Hands the reply to the UI-thread handler, which ignores the what value of 0.
		handler.obtainMessage(0, a_cmsg).sendToTarget();
	}
}
