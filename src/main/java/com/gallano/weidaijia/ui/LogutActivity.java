/*
 * Walks a logged-in user through deleting their account on one screen in two panels: a warning
 * panel with an agreement checkbox, then a verification panel where an SMS code is requested and
 * submitted. Click listeners show confirmation dialogs, switch panel visibility, run a 60-second
 * resend countdown and start background threads that call CoreLayer with this activity as the
 * listener. Results return through onCoreMsg, which turns event types 410 and 532 into handler
 * codes 1 to 4 for toasts or the final dialog. The confirm click stores the entered code in
 * verifyCode before confirmDeleteAccount reads it.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreConsts;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;

import java.util.HashMap;

/**
 * Acts as the CoreMsgListener for its own requests, so both send-code and delete results arrive in
 * onCoreMsg.
 */
public class LogutActivity extends BaseActivity implements CoreMsgListener {
    
    private static final int STEP_WARNING = 1;
    private static final int STEP_VERIFY = 2;
    
    private MainApp app;
    private ActionBar actionBar;
    
    private ScrollView step1WarningLayout;
    private ScrollView step2VerifyLayout;
    
    private CheckBox checkAgreement;
    private TextView agreementLink;
    private Button btnNextStep;
    
    private TextView tvPhoneNumber;
    private EditText etVerifyCode;
    private Button btnSendCode;
    private Button btnConfirmCancel;
    
    private CountDownTimer countDownTimer;
    /**
     * Holds the trimmed code typed by the user; written by the confirm click and read when the
     * delete parameters are built.
     */
    private String verifyCode = "";
    private int currentStep = STEP_WARNING;
    private ProgressDialog progressDialog;
    
    /**
     * Message codes used here: 1 is code sent, 2 is send failure, 3 is delete success and 4 is
     * delete failure. onCoreMsg picks the code and posts it here, so these widget and dialog
     * updates run on the handler's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AppUtils.toastMessageShort(LogutActivity.this, "验证码已发送");
                    break;
                // On a send failure the countdown is stopped and the button is re-enabled, so the
                // user can ask again at once instead of waiting out the 60 seconds.
                case 2:
                    if (countDownTimer != null) countDownTimer.cancel();
                    btnSendCode.setEnabled(true);
                    btnSendCode.setText("发送验证码");
                    AppUtils.toastMessageLong(LogutActivity.this, (String) msg.obj);
                    break;
                case 3:
                    // Uses the server message if one came back, otherwise a fixed success text.
                    String successMsg = msg.obj != null ? (String) msg.obj : "您已经注销成功";
                    new android.app.AlertDialog.Builder(AppUtils.getLightThemeDialogContext(LogutActivity.this))
                            .setTitle("提示")
                            .setMessage(successMsg)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Local login data is cleared only when the user taps OK on
                                    // the success dialog, and the screen then closes.
                                    app.getAppData().logoff(LogutActivity.this);
                                    finish();
                                }
                            })
                            .create()
                            .show();
                    break;
                case 4:
                    AppUtils.toastMessageShort(LogutActivity.this, (String) msg.obj);
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logut);
        
        app = (MainApp) getApplication();
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("账号注销");
        
        initViews();
        initListeners();
    }
    
    private void initViews() {
        step1WarningLayout = findViewById(R.id.step1_warning_layout);
        step2VerifyLayout = findViewById(R.id.step2_verify_layout);
        
        checkAgreement = findViewById(R.id.check_agreement);
        agreementLink = findViewById(R.id.agreement_link);
        btnNextStep = findViewById(R.id.btn_next_step);
        
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        etVerifyCode = findViewById(R.id.et_verify_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        btnConfirmCancel = findViewById(R.id.btn_confirm_cancel);
        
        // Set phone number from login info
        if (app.getAppData().isLogin() && !TextUtils.isEmpty(app.getAppData().mCurrentUser.mMobile)) {
            tvPhoneNumber.setText(app.getAppData().mCurrentUser.mMobile);
        }
    }
    
    private void initListeners() {
        // Agreement link click
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogutActivity.this, WebViewActivity.class);
                // The deletion agreement page is built from the core base URL plus a fixed path
                // and opened in the in-app web view.
                intent.putExtra("url", CoreConsts.NET_URL + "/static/protocol/delete.html");
                intent.putExtra("title", "注销协议");
                startActivity(intent);
            }
        });
        
        // Next step button
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next step is blocked until the agreement box is ticked.
                if (!checkAgreement.isChecked()) {
                    AppUtils.toastMessageShort(LogutActivity.this, "请先阅读并同意《注销协议》");
                    return;
                }
                
                // Show confirmation dialog
                new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(LogutActivity.this))
                        .setTitle("确认注销此账号？")
                        .setMessage("注销后无法恢复账号，请谨慎操作。")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switchToStep(STEP_VERIFY);
                            }
                        })
                        .create()
                        .show();
            }
        });
        
        // Send verification code button
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and a non-empty mobile are checked before the countdown starts, so a
                // failed check leaves the button enabled.
                if (!app.getAppData().isLogin()) {
                    AppUtils.toastMessageShort(LogutActivity.this, "请先登录");
                    return;
                }
                
                String mobile = app.getAppData().mCurrentUser.mMobile;
                if (TextUtils.isEmpty(mobile)) {
                    AppUtils.toastMessageShort(LogutActivity.this, "手机号为空");
                    return;
                }
                
                // Start countdown
                startCountDown();
                
                // Get verification code
                getVerifyCode(mobile);
            }
        });
        
        // Confirm account deletion button
        btnConfirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode = etVerifyCode.getText().toString().trim();
                
                // Only an empty code is rejected here; the code's length and format are left to
                // the server.
                if (TextUtils.isEmpty(verifyCode)) {
                    AppUtils.toastMessageShort(LogutActivity.this, "请输入验证码");
                    return;
                }
                
                new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(LogutActivity.this))
                        .setTitle("提示")
                        .setMessage("注销账号后您的优惠券将无法继续使用。确认要注销么？")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确认注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmDeleteAccount();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }
    
    /**
     * Only the visibility of the two panels changes; any value other than the two step constants
     * leaves both panels as they are.
     */
    private void switchToStep(int step) {
        currentStep = step;
        if (step == STEP_WARNING) {
            step1WarningLayout.setVisibility(View.VISIBLE);
            step2VerifyLayout.setVisibility(View.GONE);
        } else if (step == STEP_VERIFY) {
            step1WarningLayout.setVisibility(View.GONE);
            step2VerifyLayout.setVisibility(View.VISIBLE);
        }
    }
    
    private void startCountDown() {
        btnSendCode.setEnabled(false);
        
        // Any running timer is cancelled first, so two timers never write the button text at the
        // same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4,800 ms left shows as 4 seconds.
                btnSendCode.setText((millisUntilFinished / 1000) + "秒后重发");
            }
            
            @Override
            public void onFinish() {
                btnSendCode.setEnabled(true);
                btnSendCode.setText("发送验证码");
            }
        }.start();
    }
    
    private void getVerifyCode(String mobile) {
        // The user's token is sent under the "uid" key together with the mobile number.
        final String uid = app.getAppData().mCurrentUser.mToken;
        final HashMap params = new HashMap<>();
        params.put("uid", uid);
        params.put("mobile", mobile);
        
        // The network call runs on a new thread; its result comes back to onCoreMsg of this
        // activity.
        new Thread(() -> CoreLayer.getInstance().doDJGetCode(LogutActivity.this, app.mCoreData, params)).start();
    }
    
    private void confirmDeleteAccount() {
        // Login is checked again because the session may have ended while the dialogs were open.
        if (!app.getAppData().isLogin()) {
            AppUtils.toastMessageShort(LogutActivity.this, "请先登录");
            return;
        }
        
        // Show a loading indicator
        showProgressDialog("正在注销账号...");
        
        final String mobile = app.getAppData().mCurrentUser.mMobile;
        final String uid = app.getAppData().mCurrentUser.mToken;
        
        // The mobile, the stored verifyCode and the token are combined into the delete request
        // parameters by AppUtils.
        HashMap params = AppUtils.getDoDJUserDeleteParams(mobile, verifyCode, uid);
        new Thread(() -> CoreLayer.getInstance().doDJUserDelete(LogutActivity.this, app.mCoreData, params)).start();
    }
    
    /**
     * One non-cancelable dialog is created the first time it is needed and then reused, with only
     * its message replaced.
     */
    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }
    
    private void dismissProgressDialog() {
        // The isShowing check makes this a no-op when no dialog exists or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    public void onCoreMsg(CoreMsg cmsg) {
        // One Message is built up front and sent only on the branches that need a payload; a
        // successful code request uses an empty message instead.
        Message msg = new Message();
        
        // Event codes other than 200 count as failures, and mEventMsg carries the text that is
        // shown to the user.
        if (cmsg.mEventType == 410) { // doDJGetCode
            if (cmsg.mEventCode == 200) {
                handler.sendEmptyMessage(1);
            } else {
                msg.what = 2;
                msg.obj = cmsg.mEventMsg;
                handler.sendMessage(msg);
            }
        } else if (cmsg.mEventType == 532) { // doDJUserDelete
            // The progress dialog is closed for both outcomes of the delete request, before the
            // result is posted.
            dismissProgressDialog();
            
            if (cmsg.mEventCode == 200) {
                msg.what = 3;
                msg.obj = cmsg.mEventMsg;
                handler.sendMessage(msg);
            } else {
                msg.what = 4;
                msg.obj = cmsg.mEventMsg;
                handler.sendMessage(msg);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching the button after the
        // activity is gone, and closing the dialog keeps its window from outliving the activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismissProgressDialog();
    }
}
