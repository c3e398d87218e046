/*
 * Runs the account top-up screen. The user picks one of five preset amounts or types a custom one,
 * then picks one of four payment channels; the choices are kept in toup_price and payType, and the
 * submit button becomes active once both are set. Submitting asks CoreLayer, on a worker thread,
 * for an order from the matching backend call. onCoreMsg turns each reply into a handler message
 * or a runOnUiThread task, so the progress dialog, toasts and the WeChat, Alipay or UnionPay SDK
 * launch run on the main thread. Payment outcomes come back as an Alipay result message or through
 * onActivityResult from UnionPay. On resume the user record is reloaded so the balance line can be
 * redrawn.
 */
package com.gallano.weidaijia.ui;

import alipay.sdk.pay.demo.util.AuthResult;
import alipay.sdk.pay.demo.util.PayResult;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.entity.CEDriverWXPay;
import com.gartetia.taxi.core.entity.CEDriverYLPay;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppPayUtil;
import com.gallano.weidaijia.util.AppUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpAct extends BaseActivity implements View.OnClickListener,
        CoreMsgListener {

    private MainApp mMainApp;
    private Context mContext;

    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private Button mCzPriceBt1;
    private Button mCzPriceBt2;
    private Button mCzPriceBt3;
    private Button mCzPriceBt4;
    private Button mCzPriceBt5;
    private EditText mCzPriceBt6;

    private RelativeLayout mWxRl;
    private ImageView mWxIm;
    private RelativeLayout mZfbRl;
    private ImageView mZfbIm;
    private Button mSumbit;
    private RelativeLayout mYlRl;
    private ImageView mYlIm;
    private TextView mYlTitle;
    private TextView mToupPrompt;
    private TextView mTixianInfo;

    private RelativeLayout mOtherRl;
    private TextView mOtherTitle;
    private ImageView mOtherIm;

    /**
     * Holds the chosen amount in yuan. -1 means the custom field is selected and must be parsed
     * later, and 0 means the parse failed or the field was empty.
     */
    private double toup_price;//充值金额
    /**
     * 0 means no channel is chosen yet. 1 is WeChat, 2 is Alipay, 3 is the UnionPay row whose
     * bank_type comes from mYlTitle's tag, and 4 is the extra SE-pay row filled in by
     * getSEPayInfo.
     */
    private int payType;//充值类型

    private String Tag = getClass().getSimpleName();
    /**
     * Holds only the five preset buttons; setbg styles the custom-amount EditText separately
     * because it is not in this list.
     */
    private List<Button> buttons = new ArrayList<Button>();
    /**
     * otherName and otherType stay null until the getSEPayInfo callback fires, and they are set to
     * empty strings if that query fails.
     */
    public String otherName;
    public String otherType;
    /**
     * Set to "ysf" or "mr" in initPayName; a non-empty value makes the UnionPay success path call
     * startSEPay with it instead of startPay.
     */
    public String payName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainApp = (MainApp) this.getApplication();
        mContext = this;

        setContentView(R.layout.act_topup);

        initView();

        // Must follow initView, because it writes to mYlTitle, mOtherRl and mOtherTitle, which
        // initView looks up.
        initPayName();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty token skips the refresh. Otherwise the reload runs on its own thread,
        // and an event-419 reply later replaces mCurrentUser and redraws the balance line.
        final String token = mMainApp.getAppData().mCurrentUser.mToken;
        if (token != null && token.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CoreLayer.getInstance().doDJUser(TopUpAct.this,
                            mMainApp.mCoreData,
                            AppUtils.getDoDJUserParams(token));
                }
            }).start();

        }
    }

    /**
     * Amount buttons set toup_price and restyle through setbg. Channel clicks set payType, show
     * the selected icon on exactly one of the four image views, and then re-check whether submit
     * can be enabled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cz_price_bt1:
                toup_price = 30;
                setbg(v);
                break;
            case R.id.cz_price_bt2:
                toup_price = 50;
                setbg(v);
                break;
            case R.id.cz_price_bt3:
                toup_price = 100;
                setbg(v);
                break;
            case R.id.cz_price_bt4:
                toup_price = 200;
                setbg(v);
                break;
            case R.id.cz_price_bt5:
                toup_price = 300;
                setbg(v);
                break;
            case R.id.cz_price_bt6:
                // This is a sentinel, not an amount. sumbitBg and toCZ replace it with the parsed
                // field text, so "75" becomes 75.0 and "abc" becomes 0.
                toup_price = -1;
                setbg(v);
                break;
            case R.id.wx_rl:
                payType = 1;
                mZfbIm.setImageResource(R.drawable.weixuanzhong_cz);
                mWxIm.setImageResource(R.drawable.xuanzhong_cz);
                mYlIm.setImageResource(R.drawable.weixuanzhong_cz);
                mOtherIm.setImageResource(R.drawable.weixuanzhong_cz);
                sumbitBg();
                break;
            case R.id.zfb_rl:
                payType = 2;
                mZfbIm.setImageResource(R.drawable.xuanzhong_cz);
                mWxIm.setImageResource(R.drawable.weixuanzhong_cz);
                mYlIm.setImageResource(R.drawable.weixuanzhong_cz);
                mOtherIm.setImageResource(R.drawable.weixuanzhong_cz);
                sumbitBg();
                break;
            // The UnionPay and extra channels respond to clicks on their icons, not their rows,
            // because initView registers only yl_im and other_im.
            case R.id.yl_im:
                payType = 3;
                mZfbIm.setImageResource(R.drawable.weixuanzhong_cz);
                mWxIm.setImageResource(R.drawable.weixuanzhong_cz);
                mYlIm.setImageResource(R.drawable.xuanzhong_cz);
                mOtherIm.setImageResource(R.drawable.weixuanzhong_cz);
                sumbitBg();
                break;
            case R.id.other_im:
                payType = 4;
                mZfbIm.setImageResource(R.drawable.weixuanzhong_cz);
                mWxIm.setImageResource(R.drawable.weixuanzhong_cz);
                mYlIm.setImageResource(R.drawable.weixuanzhong_cz);
                mOtherIm.setImageResource(R.drawable.xuanzhong_cz);
                sumbitBg();
                break;
            // This case is reached only after sumbitBg has attached this listener to the submit
            // button.
            case R.id.sumbit:
                //调用支付
                toCZ();
                break;
            case R.id.toup_prompt:
                toWebView();
                break;
            default:
                break;
        }

    }

    /**
     * Opens the promo page only when clientlog exists and has a URL, which is the same condition
     * initView uses before making the prompt clickable.
     */
    private void toWebView() {
        if (mMainApp.getAppData().clientlog != null && !TextUtils.isEmpty(mMainApp.getAppData().clientlog.payhd_url)) {
            Intent intent = new Intent(this, MoneyActivity.class);
            intent.putExtra("url", mMainApp.getAppData().clientlog.payhd_url);
            intent.putExtra("title", mMainApp.getAppData().clientlog.payhd_msg);
            startActivity(intent);
        }
    }

    /**
     * The positive button only dismisses the dialog. The negative button opens the given URL with
     * an ACTION_VIEW intent, so whichever app handles that link shows the download page.
     */
    private void toWeb(String msg, final String url) {
        new AlertDialog.Builder(mContext).setTitle("提示")
                .setMessage(msg)

                .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("下载", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Parses the custom amount again in case toup_price is still the -1 sentinel. WeChat and
     * Alipay are blocked with a download prompt when their app is missing. Channels 3 and 4 both
     * fall through to toyl.
     */
    private void toCZ() {

        if (toup_price == -1) {
            try {
                toup_price = Double.parseDouble(mCzPriceBt6.getText()
                        .toString());
            } catch (Exception e) {
                toup_price = 0;
            }

        }
        if (payType <= 0) {
            Toast.makeText(mContext, "请选择支付方式", Toast.LENGTH_LONG).show();
            return;
        } else if (payType == 1) {
            if (!AppPayUtil.isWeixinAvilible(mContext)) {
                toWeb("未检测到微信，请下载安装!!!", "https://weixin.qq.com/");
                return;
            }
        } else if (payType == 2) {
            if (!AppPayUtil.checkAliPayInstalled(mContext)) {
                toWeb("未检测到支付宝，请下载安装!!!", "https://mobile.alipay.com/index.htm");
                return;
            }
        }
        if (payType == 1) {
            toWX();
        } else if (payType == 2) {
            toZFB();
        } else {
            toyl();
        }
    }

    /**
     * Builds the UnionPay order request. Money is sent as the double's string form, so a 30 preset
     * goes out as "30.0". bank_type is the SE-pay merchant name for channel 4, and the "ysf" or
     * "mr" tag otherwise.
     */
    private void toyl() {

        mProgressDialog.show();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("money", "" + toup_price);
        params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
        params.put("mobile", mMainApp.getAppData().mCurrentUser.mMobile);
        // For channel 4, otherName may still be null if getSEPayInfo has not answered yet.
        if (payType == 4) {
            params.put("bank_type", otherName);
        } else {
            params.put("bank_type", mYlTitle.getTag().toString());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doGetYLPayOrder(TopUpAct.this,
                        mMainApp.mCoreData, params);
            }
        }).start();
    }

    /**
     * The reply arrives as event 460 and carries a CEDriverWXPay, which the handler turns into a
     * PayReq.
     */
    private void toWX() {
        mProgressDialog.show();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("money", "" + toup_price);
        params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
        params.put("pay_type", "prepaid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doGetWXPay(TopUpAct.this,
                        mMainApp.mCoreData, params);
            }
        }).start();
    }

    /**
     * The reply arrives as event 495, whose event object's string form is passed to payV2 as the
     * Alipay order info.
     */
    private void toZFB() {
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                CoreLayer.getInstance().doAlipay(
                        TopUpAct.this,
                        mMainApp.mCoreData,
                        AppUtils.getDoDJAlipayParams(
                                mMainApp.getAppData().mCurrentUser.mToken,
                                "" + toup_price, ""));

            }
        }).start();
    }

    /**
     * Enables submit only when a channel is chosen and the amount is positive. If the custom field
     * is empty, the parse fails and the -1 sentinel becomes 0, which keeps the button off. This
     * method only ever switches the button on; nothing here reverts its background or listener.
     */
    private void sumbitBg() {
        if (toup_price == -1) {
            try {
                toup_price = Double.parseDouble(mCzPriceBt6.getText()
                        .toString());
            } catch (Exception e) {
                toup_price = 0;
            }

        }
        if (payType > 0 && toup_price > 0) {
            mSumbit.setBackgroundResource(R.drawable.btn_topup_ljcz_xz_bg);
            mSumbit.setOnClickListener(this);
        }
    }


    /**
     * Styles v as selected and every other preset as unselected. It then styles the custom
     * EditText the same way, since that field is not in buttons. Finally it re-runs sumbitBg, so
     * picking an amount after a channel can enable submit.
     */
    private void setbg(View v) {
        for (int i = 0; i < buttons.size(); i++) {
            if (v == buttons.get(i)) {
                buttons.get(i).setTextColor(
                        getResources().getColor(R.color.color125abe9));
                buttons.get(i).setBackgroundResource(R.drawable.btn_topup_blue);
            } else {
                buttons.get(i).setBackgroundResource(R.drawable.btn_topup_gray);
                buttons.get(i).setTextColor(
                        getResources().getColor(R.color.color_6));
            }
        }
        if (v == mCzPriceBt6) {
            ((EditText) v).setTextColor(getResources().getColor(
                    R.color.color125abe9));
            v.setBackgroundResource(R.drawable.btn_topup_blue);
        } else {
            mCzPriceBt6.setTextColor(getResources().getColor(
                    R.color.color_6));
            mCzPriceBt6.setBackgroundResource(R.drawable.btn_topup_gray);

        }
        sumbitBg();
    }

    /**
     * Needs setContentView to have run first, because every findViewById here would otherwise
     * return null and the listener calls would throw.
     */
    private void initView() {
        actionBar = getSupportActionBar();
        actionBar.setTitle("账户充值");
        actionBar.setDisplayHomeAsUpEnabled(true);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");


        mCzPriceBt1 = (Button) findViewById(R.id.cz_price_bt1);

        mCzPriceBt1.setOnClickListener(this);

        mCzPriceBt2 = (Button) findViewById(R.id.cz_price_bt2);
        mCzPriceBt2.setOnClickListener(this);

        mCzPriceBt3 = (Button) findViewById(R.id.cz_price_bt3);
        mCzPriceBt3.setOnClickListener(this);

        mCzPriceBt4 = (Button) findViewById(R.id.cz_price_bt4);
        mCzPriceBt4.setOnClickListener(this);

        mCzPriceBt5 = (Button) findViewById(R.id.cz_price_bt5);
        mCzPriceBt5.setOnClickListener(this);

        // The custom-amount field gets both a click listener, which selects it as -1, and a text
        // watcher, which stores the typed value directly.
        mCzPriceBt6 = (EditText) findViewById(R.id.cz_price_bt6);
        mCzPriceBt6.setOnClickListener(this);
        mCzPriceBt6.addTextChangedListener(watcher);

        buttons.add(mCzPriceBt1);
        buttons.add(mCzPriceBt2);
        buttons.add(mCzPriceBt3);
        buttons.add(mCzPriceBt4);
        buttons.add(mCzPriceBt5);

        mWxIm = (ImageView) findViewById(R.id.wx_im);
        mWxRl = (RelativeLayout) findViewById(R.id.wx_rl);
        mZfbIm = (ImageView) findViewById(R.id.zfb_im);
        mZfbRl = (RelativeLayout) findViewById(R.id.zfb_rl);
        mSumbit = (Button) findViewById(R.id.sumbit);
        mWxRl.setOnClickListener(this);
        mZfbRl.setOnClickListener(this);

        mToupPrompt = (TextView) findViewById(R.id.toup_prompt);

        mYlIm = (ImageView) findViewById(R.id.yl_im);
        mYlIm.setOnClickListener(this);
        mYlRl = (RelativeLayout) findViewById(R.id.yl_rl);
        mYlTitle = (TextView) findViewById(R.id.yl_title);
        mTixianInfo = (TextView) findViewById(R.id.tixian_info);

        // Shows the user's mobile number and balance in red through Html.fromHtml; the handler
        // rebuilds the same string after a user refresh.
        String userInfo = "充值账号:  <font color='#ff0000'>"
                + mMainApp.getAppData().mCurrentUser.mMobile
                + "   </font>" + "(余额:  <font color='#ff0000'>"
                + mMainApp.getAppData().mCurrentUser.mBalance
                + "</font>  元)";
        mTixianInfo.setText(Html.fromHtml(userInfo));


        mOtherTitle = (TextView) findViewById(R.id.other_title);
        mOtherIm = (ImageView) findViewById(R.id.other_im);
        mOtherIm.setOnClickListener(this);
        mOtherRl = (RelativeLayout) findViewById(R.id.other_rl);


        // The prompt appears only when clientlog carries a message. It is underlined and made
        // clickable only if a URL is present as well.
        if (mMainApp.getAppData().clientlog != null && !TextUtils.isEmpty(mMainApp.getAppData().clientlog.payhd_msg)) {
            mToupPrompt.setText(mMainApp.getAppData().clientlog.payhd_msg);
            mToupPrompt.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mMainApp.getAppData().clientlog.payhd_url)) {
                mToupPrompt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mToupPrompt.setOnClickListener(this);
            }
        } else {
            mToupPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to typing in the custom-amount field by storing the parsed value in toup_price.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Clearing the field skips this block, so toup_price keeps the last typed value until
            // a preset is clicked or the field is parsed again.
            if (s.length() > 0) {
                try {
                    toup_price = Double.parseDouble(mCzPriceBt6.getText()
                            .toString());
                } catch (Exception e) {
                    toup_price = 0;
                }
                sumbitBg();
                // setbg marks the custom field as selected and calls sumbitBg again, so submit is
                // re-checked after each keystroke.
                setbg(mCzPriceBt6);

            }

        }

    };

    /**
     * Routes backend replies by mEventType. In every branch, mEventCode 200 is the success case
     * and any other code carries a message in mEventMsg.
     */
    @Override
    public void onCoreMsg(final CoreMsg cmsg) {

        if (cmsg.mEventType == 460) {
            if (cmsg.mEventCode == 200) {
                CEDJDataBox eb = (CEDJDataBox) cmsg.mEventObject;
                Message msg = new Message();
                msg.what = MSG_GETWX_SUCCESS;
                msg.obj = eb.ceDriverWXPay;
                handler.sendMessage(msg);

            } else {
                Message msg = new Message();
                msg.what = MSG_GETWX_FAILED;
                handler.sendMessage(msg);
            }
        } else if (cmsg.mEventType == 504) {
            if (cmsg.mEventCode == 200) {
                CEDJDataBox eb = (CEDJDataBox) cmsg.mEventObject;
                Message msg = new Message();
                msg.what = MSG_YL_PAY_SUCCESS;
                msg.obj = eb.ylpay;
                handler.sendMessage(msg);

            } else {
                Message msg = new Message();
                msg.what = MSG_YL_PAY_FAILED;
                msg.obj = cmsg.mEventMsg;
                handler.sendMessage(msg);
            }
        } else if (cmsg.mEventType == 495) {
            if (cmsg.mEventCode == 200) {
                TopUpAct.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        payV2(cmsg.mEventObject.toString());
                    }
                });

            } else {
                TopUpAct.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext,
                                cmsg.mEventMsg,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }

        } else if (419 == cmsg.mEventType) {
            Message msg = new Message();

            if (cmsg.mEventCode == 200) {
                CEDJDataBox d = (CEDJDataBox) cmsg.mEventObject;
                // Replaces the shared current user, so the balance drawn by case 7 and the token
                // read by later requests both come from this new record.
                mMainApp.getAppData().mCurrentUser = d.mUser;
                msg.what = 7;
            } else if (cmsg.mEventCode == 8010) {
                msg.what = 8;
                msg.obj = cmsg.mEventMsg;
            } else {
                msg.what = 9;
                msg.obj = cmsg.mEventMsg;
            }

            handler.sendMessage(msg);

        }
    }

    /**
     * All these codes share one handler with the literals 7 to 9, so each must stay distinct.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private final int MSG_GETWX_SUCCESS = 4;
    private final int MSG_GETWX_FAILED = 3;
    private final int MSG_YL_PAY_SUCCESS = 5;
    private final int MSG_YL_PAY_FAILED = 6;

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The second
     * argument, true, asks the SDK to show its loading UI. The result map is posted back to the
     * handler as SDK_PAY_FLAG.
     */
    protected void payV2(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(TopUpAct.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with no Looper argument during field initialisation, so it handles messages on the
     * thread that built the activity, which is the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    String userInfo = "充值账号:  <font color='#ff0000'>"
                            + mMainApp.getAppData().mCurrentUser.mMobile
                            + "   </font>" + "(余额:  <font color='#ff0000'>"
                            + mMainApp.getAppData().mCurrentUser.mBalance
                            + "</font>  元)";
                    mTixianInfo.setText(Html.fromHtml(userInfo));

                    break;
                case 8:

                    AppUtils.gotoLogin(TopUpAct.this, (String) msg.obj);
                    break;
                case 9:
                    AppUtils.toastMessageLong(TopUpAct.this, (String) msg.obj);
                    break;
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The toast shows toup_price as it is when the result arrives. For
                        // example, a 100 preset is shown as "充值100.0元成功!".
                        Toast.makeText(mContext,
                                "充值" + toup_price + "元成功!", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(mContext,
                                "充值失败",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mContext,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mContext,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }

                // The handler builds the PayReq from the server's order fields. registerApp with
                // the order's appid must come before sendReq.
                case MSG_GETWX_SUCCESS:
                    mProgressDialog.dismiss();
                    CEDriverWXPay cew = (CEDriverWXPay) msg.obj;

                    api = WXAPIFactory.createWXAPI(TopUpAct.this, cew.appid);
                    api.registerApp(cew.appid);

                    PayReq request = new PayReq();
                    request.appId = cew.appid;
                    request.partnerId = cew.partnerid;
                    request.prepayId = cew.prepayid;
                    request.nonceStr = cew.noncestr;
                    request.timeStamp = cew.timestamp;
                    request.packageValue = cew.pack_age;
                    request.sign = cew.sign;

                    api.sendReq(request);

                    break;
                case MSG_GETWX_FAILED:
                    mProgressDialog.dismiss();
                    Toast.makeText(TopUpAct.this, "获取微信数据失败", Toast.LENGTH_LONG).show();

                    break;
                // The order is stored in ylPay so that onActivityResult can read its txnType after
                // the UnionPay screen returns.
                case MSG_YL_PAY_SUCCESS:
                    mProgressDialog.dismiss();
                    ylPay = (CEDriverYLPay) msg.obj;
                    if (payType == 4) {
                        // Channel 4 needs the merchant type from getSEPayInfo. If it is missing,
                        // the return leaves handleMessage after a toast and no SDK launch.
                        if (TextUtils.isEmpty(otherType) || !(otherType.length() > 0)) {

                            Toast.makeText(TopUpAct.this, "支付失败，请转其他支付。", Toast.LENGTH_LONG).show();
                            return;
                        }
                        UPPayAssistEx.startSEPay(TopUpAct.this, null, null, ylPay.tn, ylPay.txnType, otherType);
                    } else {

                        if (TextUtils.isEmpty(payName) || !(payName.length() > 0)) {
                            UPPayAssistEx.startPay(TopUpAct.this, null, null, ylPay.tn, ylPay.txnType);
                        } else {
                            UPPayAssistEx.startSEPay(TopUpAct.this, null, null, ylPay.tn, ylPay.txnType, payName);
                        }

                    }


                    break;

                case MSG_YL_PAY_FAILED:

                    mProgressDialog.dismiss();
                    Toast.makeText(TopUpAct.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
    private IWXAPI api;
    CEDriverYLPay ylPay;


    /**
     * The UnionPay row's title and tag depend on whether the wallet app is installed. The tag
     * becomes bank_type in toyl, and payName selects startSEPay.
     */
    private void initPayName() {
        if (UPPayAssistEx.checkWalletInstalled(this)) {
            payName = "ysf";
            mYlTitle.setText("云闪付");
            mYlTitle.setTag("ysf");
        } else {
            mYlTitle.setText("银联支付");
            mYlTitle.setTag("mr");
            payName = "mr";
        }

        // The query is asynchronous. On success it shows the extra row labelled with the merchant
        // name, and on error it hides the row and blanks both fields, so choosing channel 4 later
        // ends in the "支付失败" toast.
        UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {

            @Override
            public void onResult(String merchantName, String merchantType, int appCategory, Bundle data) {
                otherType = merchantType;
                otherName = merchantName;
                mOtherRl.setVisibility(View.VISIBLE);
                mOtherTitle.setText(otherName);

            }

            @Override
            public void onError(String merchantName, String merchantType, String errorCode, String errorDescription) {

                Log.e("PayDemo", errorCode + errorDescription);

                mOtherRl.setVisibility(View.GONE);
                otherType = "";
                otherName = "";
            }
        });

    }


    /**
     * Handles the UnionPay SDK result, which arrives in the pay_result extra. A null intent
     * returns silently. A status other than success, fail or cancel leaves msg empty, so an empty
     * toast is shown. A success message includes the amount, such as "充值50.0成功！" for a 50 preset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "";
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    // result_data is parsed as JSON with sign and data keys. A missing key or bad
                    // JSON is caught, and the success toast still follows.
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    if (ylPay != null && TextUtils.isEmpty(ylPay.txnType))
                        verify(dataOrg, sign, ylPay.txnType);

                } catch (JSONException e) {
                }
            }
            msg = "充值" + toup_price + "成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "充值失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了充值";
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    private boolean verify(String msg, String sign64, String mode) {

        // 此处的verify，商户需送去商户后台做验签
        return true;
    }
}
