/*
 * Lets the user cancel an order. It fills the shared cancel-reason list, shows one radio button
 * per reason plus a free-text memo, and on confirm sends the chosen reason and memo for the order
 * id taken from the launching intent. The request runs on a worker thread through CoreLayer. Its
 * listener turns the result into a Handler message, so the toast, the progress dialog and finish
 * all run on the main thread. On success the screen closes; on failure the form stays open for
 * another try.
 */
package com.gallano.weidaijia.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.tools.cache.ImageLoader;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.ImgUtil;

/**
 * 取消订单页面 包括选择取消理由和输入取消原因；
 */
public class CencalActivity extends BaseActivity {

    /**
     * Set on the main thread just before the worker thread starts and read by
     * userCancelOrderRunnable. Thread.start makes these assignments visible to the new thread.
     */
    public String mCanceledReason;

    public String comment;

    private ActionBar actionBar;
    private MainApp mMainApp;

    private ImageLoader mImageLoader;

    private CheckBox waite_price_cb;

    private ProgressDialog mSeeOrderProgressDialog;

    private ProgressDialog mProgressDialog;

    private ProgressDialog loadingPd;

    private String orderid;

    private CEDJDataBox dataBox;

    private Dialog yesnoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_cancel_order);
        mMainApp = (MainApp) getApplication();
        mImageLoader = new ImageLoader(this);
        // Resets the shared cancel flag each time this screen opens.
        mMainApp.getAppData().isOrderCanceled = false;
        initVar();
        initComponent();
    }

    private void initVar() {
        Intent intent = getIntent();
        loadingPd = new ProgressDialog(this);
        loadingPd.setCancelable(true);
        loadingPd.setMessage("请稍候");
        // A missing extra yields 0, so orderid becomes the string "0".
        orderid = intent.getIntExtra("orderid", 0) + "";
        // The list lives in shared app data, so it is cleared first; otherwise each opening of the
        // screen would add another five copies of the reasons.
        mMainApp.getAppData().cancel_reasons.clear();
        mMainApp.getAppData().cancel_reasons.add("司机到位太慢等不及");
        mMainApp.getAppData().cancel_reasons.add("代驾收费太高");
        mMainApp.getAppData().cancel_reasons.add("司机要求取消订单");
        mMainApp.getAppData().cancel_reasons.add("找到了其他代驾");
        mMainApp.getAppData().cancel_reasons.add("暂时不需要代驾了");
    }

    private void initComponent() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("取消订单");
        mMainApp = (MainApp) getApplication();
        waite_price_cb = (CheckBox) findViewById(R.id.waite_price_cb);
        final RadioGroup reasonContainerLl = (RadioGroup) findViewById(R.id.reason_container_rgp);
        // Adds one radio button per reason. Because they sit in a RadioGroup, checking one
        // unchecks the others.
        for (String reason : mMainApp.getAppData().cancel_reasons) {
            RadioButton rb = new RadioButton(CencalActivity.this);
            // The left padding is 9 dp converted to pixels for the screen density, while the 15
            // margins below are raw pixels.
            rb.setPadding(ImgUtil.dip2px(this, 9), 0, 0, 0);
            rb.setButtonDrawable(getResources().getDrawable(
                    R.drawable.radiobutton));
            rb.setText(reason);
            rb.setTextColor(Color.parseColor("#666666"));
            RadioGroup.LayoutParams rllp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            rllp.setMargins(0, 15, 0, 15);
            reasonContainerLl.addView(rb, rllp);
        }
        final TextView memoTv = (TextView) findViewById(R.id.memo_et);
        findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String reason = "";
                // Takes the first checked button; reason stays empty if none is checked. The cast
                // relies on the group holding only the buttons added above.
                for (int i = 0; i != reasonContainerLl.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) reasonContainerLl.getChildAt(i);
                    if (rb.isChecked()) {
                        reason = rb.getText().toString();
                        break;
                    }
                }
                // Either a reason or a non-blank memo is enough. If no button is checked and the
                // memo is three spaces, both are empty after trim, so only the toast shows. If a
                // reason is checked and the memo is empty, the request is sent with an empty
                // comment.
                if (TextUtils.isEmpty(reason) && TextUtils.isEmpty(memoTv.getText().toString().trim())) {
                    AppUtils.toastMessageLong(CencalActivity.this, "请填写销单理由");
                } else {
                    mCanceledReason = reason;
                    comment = memoTv.getText().toString().trim();
                    loadingPd.show();
                    // Each confirmed tap starts a new thread. The progress dialog is shown first
                    // so it is already on screen when the reply comes back.
                    new Thread(userCancelOrderRunnable).start();
                }

            }
        });
    }


    Runnable userCancelOrderRunnable = new Runnable() {

        @Override
        public void run() {
            CoreLayer.getInstance().doUserCancelOrder(
                    cancelOrderCoreMsgListener,
                    mMainApp.mCoreData,
                    AppUtils.getDoUserCancelOrder(mMainApp.getAppData().mCurrentUser.mToken, orderid,
                            mCanceledReason, comment));
        }
    };

    CoreMsgListener cancelOrderCoreMsgListener = new CoreMsgListener() {
        @Override
        public void onCoreMsg(CoreMsg cmsg) {
            // Only event type 210 is acted on; any other event leaves the progress dialog up. Code
            // 200 counts as success, and any other code forwards the event's message text for
            // display.
            if (cmsg.mEventType == 210) {
                if (cmsg.mEventCode == 200) {
                    mHandler.sendEmptyMessage(31100);// 取消订单成功
                } else {
                    Message msg = new Message();
                    msg.what = 31101;
                    msg.obj = cmsg.mEventMsg;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };


    /**
     * Created as a field while the activity is constructed on the main thread, so it handles
     * messages there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 31100:

                    Toast.makeText(CencalActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    // On success the screen closes and returns to whatever launched it.
                    finish();
                    break;
                case 31101:
                    // On failure the progress dialog is dismissed and the server's message is
                    // shown, leaving the form open so the user can adjust and resubmit.
                    loadingPd.dismiss();
                    Toast.makeText(CencalActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };

}
