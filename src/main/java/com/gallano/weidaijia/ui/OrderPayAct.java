/*
 * Lets the user pay an order's outstanding amount, plus an optional tip, through one of four
 * channels: WeChat Pay, Alipay, UnionPay (or its Cloud QuickPass wallet), or a device SE payment
 * found at startup. Clicks set payType, and toOrderPay validates the choice and tip, then starts a
 * worker thread that asks CoreLayer for a server-side payment order, passing this activity as the
 * listener. onCoreMsg receives that reply and moves it onto the main thread through the handler or
 * runOnUiThread, where the matching payment SDK is launched. Alipay's outcome comes back through
 * the handler, UnionPay's through onActivityResult, and WeChat's through the app-wide WxPay flag
 * checked in onResume.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gartetia.taxi.core.entity.CEDriverWXPay;
import com.gartetia.taxi.core.entity.CEDriverYLPay;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance handles both view clicks and core-layer events, so a CoreLayer request and its
 * reply always meet at this activity's onCoreMsg.
 */
public class OrderPayAct extends BaseActivity implements View.OnClickListener, CoreMsgListener {
    private String Tag = getClass().getSimpleName();

    private MainApp mMainApp;
    private Context mContext;
    private ActionBar actionBar;
    private IWXAPI api;
    private CEDriverYLPay ylPay;


    private ImageView mWxIm;
    private RelativeLayout mWxRl;
    private ImageView mZfbIm;
    private RelativeLayout mZfbRl;
    private Button mSumbit;
    /**
     * Read from the intent extra "order_detail_underway" in initView; mOrder.mOrder is
     * dereferenced there and in every pay path without a null check, so the extra must be present.
     */
    private CEDJOrderInfo mOrder;
    private double toup_price;
    private TextView order_price;
    /**
     * 1 = WeChat, 2 = Alipay, 3 = UnionPay or Cloud QuickPass, 4 = the SE payment reported by
     * getSEPayInfo; set by onClick and defaulted to 1 in initView.
     */
    private int payType;
    private ProgressDialog mProgressDialog;

    //微信支付
    private final int MSG_GETWX_SUCCESS = 4;
    private final int MSG_GETWX_FAILED = 3;
    //银联支付
    private final int MSG_YL_PAY_SUCCESS = 5;
    private final int MSG_YL_PAY_FAILED = 6;

    //支付宝支付
    private static final int SDK_PAY_FLAG = 1;
    /**
     * SDK_PAY_FLAG and SDK_AUTH_FLAG go through the same handler as the WeChat and UnionPay codes
     * above, so all six values must stay distinct.
     */
    private static final int SDK_AUTH_FLAG = 2;

    private Button tip_bt;
    private EditText tip_et;
    private TextView mToupPrompt;
    private ImageView mYlIm;
    private RelativeLayout mYlRl;
    private TextView mYlTitle;

    private TextView mOtherTitle;
    private ImageView mOtherIm;
    private RelativeLayout mOtherRl;
    /**
     * Filled asynchronously by the getSEPayInfo callback, and reset to empty strings by its
     * onError; an empty otherType makes a payType 4 payment stop with a toast.
     */
    public String otherType;
    public String otherName;
    /**
     * Either "ysf" or "mr", picked in initPayName from whether the UnionPay wallet is installed,
     * and sent as bank_type for payType 3.
     */
    public String payName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainApp = (MainApp) getApplication();
        mContext = this;
        setContentView(R.layout.act_orderpay);
        // initView must run first, because initPayName writes to mYlTitle and mOtherRl, which
        // initView looks up.
        initView();
        initPayName();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Hides the keyboard on every resume, including the return from a payment app.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tip_et.getWindowToken(), 0);

        // A set WxPay flag on resume closes the page; the flag is cleared so a later resume does
        // not close it again.
        if (mMainApp.WxPay) {
            finish();
            mMainApp.WxPay = false;
        }
    }

    @Override
    public void onClick(View v) {

        // The WeChat and Alipay choices listen on their whole rows, while UnionPay and the SE
        // option listen only on their icons, matching the listeners set in initView.
        switch (v.getId()) {
            case R.id.wx_rl:
                payType = 1;
                mZfbIm.setImageResource(R.drawable.weixuanzhong_cz);
                mWxIm.setImageResource(R.drawable.xuanzhong_cz);
                mYlIm.setImageResource(R.drawable.weixuanzhong_cz);
                mOtherIm.setImageResource(R.drawable.weixuanzhong_cz);
                break;
            case R.id.zfb_rl:
                payType = 2;
                mZfbIm.setImageResource(R.drawable.xuanzhong_cz);
                mWxIm.setImageResource(R.drawable.weixuanzhong_cz);
                mYlIm.setImageResource(R.drawable.weixuanzhong_cz);
                mOtherIm.setImageResource(R.drawable.weixuanzhong_cz);
                break;
            case R.id.yl_im:
                payType = 3;
                mZfbIm.setImageResource(R.drawable.weixuanzhong_cz);
                mWxIm.setImageResource(R.drawable.weixuanzhong_cz);
                mYlIm.setImageResource(R.drawable.xuanzhong_cz);
                mOtherIm.setImageResource(R.drawable.weixuanzhong_cz);
                break;

            case R.id.sumbit:
                toOrderPay();
                break;
            case R.id.tip_bt:
                // The tip field stays hidden until this button is pressed, and the button then
                // hides itself.
                tip_et.setVisibility(View.VISIBLE);
                tip_bt.setVisibility(View.GONE);
                break;
            case R.id.toup_prompt:
                toWebView();
                break;

            case R.id.other_im:
                payType = 4;
                mZfbIm.setImageResource(R.drawable.weixuanzhong_cz);
                mWxIm.setImageResource(R.drawable.weixuanzhong_cz);
                mYlIm.setImageResource(R.drawable.weixuanzhong_cz);
                mOtherIm.setImageResource(R.drawable.xuanzhong_cz);
                break;

        }

    }

    /**
     * Prompts the user to install a missing payment app and, if they agree, opens url in whatever
     * app handles ACTION_VIEW.
     */
    private void toWeb(String text, final String url) {
        new AlertDialog.Builder(mContext).setTitle("提示")
                .setMessage(text)
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }
                )
                .setNegativeButton("下载",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent();

                                intent.setAction("android.intent.action.VIEW");

                                Uri content_url = Uri.parse(url);

                                intent.setData(content_url);

                                startActivity(intent);


                                dialog.dismiss();
                            }
                        }
                ).
                show();
    }

    private void toOrderPay() {
        // Only WeChat and Alipay are checked for an installed app; the UnionPay and SE paths go
        // straight on.
        if (payType <= 0) {
            Toast.makeText(mContext, "请选择支付方式", Toast.LENGTH_LONG).show();
            return;
        }
        if (payType == 1) {
            boolean isWeiXin = AppPayUtil.isWeixinAvilible(mContext);
            if (!isWeiXin) {
                toWeb("未检测到微信，请下载安装!!!", "https://weixin.qq.com/");
                return;
            }
        } else if (payType == 2) {
            boolean isZfb = AppPayUtil.checkAliPayInstalled(mContext);
            if (!isZfb) {
                toWeb("未检测到支付宝，请下载安装!!!", "https://mobile.alipay.com/index.htm");
                return;
            }
        }
        // This local shadows the field of the same name, so the tip used below comes only from the
        // text field.
        double toup_price = 0;
        try {
            // An empty field means no tip, while text that cannot be parsed as a double aborts the
            // payment with a toast.
            if (TextUtils.isEmpty(tip_et.getText().toString())) {
                toup_price = 0;
            } else {
                toup_price = Double.parseDouble(tip_et.getText().toString());
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "小费价格或格式不对，无法打赏", Toast.LENGTH_LONG).show();
            return;
        }
        // A payment proceeds if either part is non-zero, e.g. need_paymoney 0 with tip 5
        // continues, but 0 and 0 stops here.
        if (toup_price == 0 && mOrder.mOrder.need_paymoney == 0) {
            Toast.makeText(mContext, "金额为0无法支付", Toast.LENGTH_LONG).show();
            return;
        }
        BigDecimal b = new BigDecimal(toup_price);
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so a tip of 2.346 becomes 2.35 and 2.344
        // becomes 2.34.
        toup_price = b.setScale(2, 4).doubleValue();

        // The order amount and the tip travel as separate "money" and "tip" parameters rather than
        // being summed.
        double all_price = mOrder.mOrder.need_paymoney;
        if (payType == 1) {

            toWX(all_price, toup_price);
        } else if (payType == 2) {

            toZFB(all_price, toup_price);
        } else if (payType == 3) {
            // payType 3 and 4 both take the UnionPay order route; they differ only in the
            // bank_type sent and in how the handler launches the payment.
            toyl(all_price, toup_price);
        } else {
            toyl(all_price, toup_price);
        }
    }

    /**
     * Requests a UnionPay transaction for the order; the reply arrives as event 504 in onCoreMsg,
     * which dismisses the progress dialog on both success and failure.
     */
    private void toyl(final double total_price, final double tip) {
        mProgressDialog.show();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", mOrder.mOrder.id);// 订单id

        // The uid parameter carries the current user's token, not a numeric id.
        params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
        params.put("money", total_price + "");
        params.put("tip", tip + "");
        // For the SE option the bank_type is the app name reported by getSEPayInfo; otherwise it
        // is "ysf" or "mr".
        if (payType == 4) {
            params.put("bank_type", otherName);
        } else {
            params.put("bank_type", payName);
        }
        // The core request runs on a new thread so the caller is not blocked while the order is
        // fetched.
        new Thread(new Runnable() {
            public void run() {

                CoreLayer.getInstance().doGetYLPayOrder(OrderPayAct.this, mMainApp.mCoreData, params);
            }

        }).start();
    }

    /**
     * Requests WeChat prepay data; the reply comes back as event 460 and is turned into a PayReq
     * by the handler.
     */
    private void toWX(final double total_price, final double tip) {
        mProgressDialog.show();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", mOrder.mOrder.id);// 订单id

        params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
        params.put("money", total_price + "");
        params.put("tip", tip + "");
        new Thread(new Runnable() {
            public void run() {
                CoreLayer.getInstance().doGetWXPay(OrderPayAct.this, mMainApp.mCoreData, params);
            }

        }).start();

    }

    /**
     * Requests an Alipay order string; unlike the other two requests it sends no uid.
     */
    private void toZFB(final double total_price, final double tip) {
        mProgressDialog.show();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", mOrder.mOrder.id);// 订单id
        params.put("tip", tip + "");
        params.put("money", total_price + "");
        new Thread(new Runnable() {
            public void run() {
                CoreLayer.getInstance().doAlipay(OrderPayAct.this, mMainApp.mCoreData, params);
            }

        }).start();
    }

    /**
     * Binds every view, loads the order from the intent, and sets up the optional promotional
     * prompt under the amount.
     */
    private void initView() {
        tip_bt = (Button) findViewById(R.id.tip_bt);
        tip_bt.setOnClickListener(this);
        tip_et = (EditText) findViewById(R.id.tip_et);
        tip_et.clearFocus();
        mOrder = (CEDJOrderInfo) getIntent().getSerializableExtra("order_detail_underway");
        mToupPrompt = (TextView) findViewById(R.id.toup_prompt);
        // WeChat is the preselected method, so pressing submit without choosing still pays by
        // WeChat.
        payType = 1;
        actionBar = getSupportActionBar();
        actionBar.setTitle("支付");
        actionBar.setDisplayHomeAsUpEnabled(true);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");

        mWxIm = (ImageView) findViewById(R.id.wx_im);
        mWxRl = (RelativeLayout) findViewById(R.id.wx_rl);
        mZfbIm = (ImageView) findViewById(R.id.zfb_im);
        mZfbRl = (RelativeLayout) findViewById(R.id.zfb_rl);
        mSumbit = (Button) findViewById(R.id.sumbit);
        mWxRl.setOnClickListener(this);
        mZfbRl.setOnClickListener(this);
        mYlIm = (ImageView) findViewById(R.id.yl_im);
        mYlIm.setOnClickListener(this);
        mYlRl = (RelativeLayout) findViewById(R.id.yl_rl);
        mYlTitle = (TextView) findViewById(R.id.yl_title);
        order_price = (TextView) findViewById(R.id.order_price);
        // The amount is shown through Html.fromHtml so that only the number is coloured.
        String text = "订单金额:  <font color='#e0301e'>" + mOrder.mOrder.need_paymoney + "</font>  元";
        order_price.setText(Html.fromHtml(text));
        mSumbit.setOnClickListener(this);

        mOtherTitle = (TextView) findViewById(R.id.other_title);
        mOtherIm = (ImageView) findViewById(R.id.other_im);
        mOtherIm.setOnClickListener(this);
        mOtherRl = (RelativeLayout) findViewById(R.id.other_rl);
        // The prompt is hidden when there is no client config or no message text.
        if (mMainApp.getAppData().clientlog == null || TextUtils.isEmpty(mMainApp.getAppData().clientlog.payhd_msg)) {
            mToupPrompt.setVisibility(View.GONE);
        } else {
            mToupPrompt.setText(mMainApp.getAppData().clientlog.payhd_msg);
            mToupPrompt.setVisibility(View.VISIBLE);
            // The prompt is only clickable, and underlined, when a URL is also configured;
            // otherwise it is plain text.
            if (!TextUtils.isEmpty(mMainApp.getAppData().clientlog.payhd_url)) {
                mToupPrompt.setOnClickListener(this);
                mToupPrompt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }

    }

    @Override
    public void onCoreMsg(final CoreMsg cmsg) {
        // All UI work for these replies is moved to the main thread, through the handler or
        // runOnUiThread, since the request was started from a worker thread.
        if (cmsg.mEventType == 460) {// 微信支付订单
            // A code of 200 is treated as success; any other code only dismisses the progress
            // dialog for WeChat, with no message.
            if (cmsg.mEventCode == 200) {
                CEDJDataBox box = (CEDJDataBox) cmsg.mEventObject;
                Message msg = new Message();
                msg.what = MSG_GETWX_SUCCESS;
                msg.obj = box.ceDriverWXPay;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = MSG_GETWX_FAILED;
                handler.sendMessage(msg);
            }
        } else if (cmsg.mEventType == 495) {// 支付宝订单
            if (cmsg.mEventCode == 200) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // For Alipay the event object's string form is the signed order info
                        // handed straight to the SDK.
                        payV2(cmsg.mEventObject.toString());
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else if (cmsg.mEventType == 504) {// 银联支付订单
            if (cmsg.mEventCode == 200) {
                CEDJDataBox box = (CEDJDataBox) cmsg.mEventObject;
                Message msg = new Message();
                msg.what = MSG_YL_PAY_SUCCESS;
                msg.obj = box.ylpay;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = MSG_YL_PAY_FAILED;
                // The failure text travels in msg.obj so the handler can show it as a toast.
                msg.obj = cmsg.mEventMsg;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GETWX_SUCCESS:
                    mProgressDialog.dismiss();
                    CEDriverWXPay wxPay = (CEDriverWXPay) msg.obj;
                    // The WeChat API is created and registered with the appid from the server
                    // reply before the request is sent, so the appid, partner, prepay id, nonce,
                    // timestamp, package and sign must all come from the same reply.
                    api = WXAPIFactory.createWXAPI(mContext, wxPay.appid);
                    api.registerApp(wxPay.appid);

                    PayReq req = new PayReq();
                    req.appId = wxPay.appid;
                    req.partnerId = wxPay.partnerid;
                    req.prepayId = wxPay.prepayid;
                    req.nonceStr = wxPay.noncestr;
                    req.timeStamp = wxPay.timestamp;
                    req.packageValue = wxPay.pack_age;
                    req.sign = wxPay.sign;
                    api.sendReq(req);
                    break;
                case MSG_GETWX_FAILED:
                    mProgressDialog.dismiss();
                    break;
                case MSG_YL_PAY_SUCCESS:
                    mProgressDialog.dismiss();
                    ylPay = (CEDriverYLPay) msg.obj;
                    // The SE route needs the payment type that getSEPayInfo reported; if it never
                    // arrived or was cleared by onError, the user is told to use another method.
                    if (payType == 4) {
                        if (!TextUtils.isEmpty(otherType) && otherType.length() > 0) {
                            UPPayAssistEx.startSEPay(OrderPayAct.this, null, null, ylPay.tn, ylPay.txnType, otherType);
                        } else {
                            Toast.makeText(OrderPayAct.this, "支付失败，请转其他支付。", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Both UnionPay launches return their outcome through onActivityResult.
                        UPPayAssistEx.startPay(OrderPayAct.this, null, null, ylPay.tn, ylPay.txnType);
                    }

                    break;
                case MSG_YL_PAY_FAILED:
                    mProgressDialog.dismiss();
                    Toast.makeText(OrderPayAct.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // Alipay's result map from payV2; only resultStatus "9000" counts as success and
                // closes the page, and every other status leaves the user here to retry.
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Authorization counts as successful only when the status is "9000" and the result
                // code is "200" together.
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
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
                default:
                    break;
            }
        }
    };


    /**
     * PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on its own thread and
     * posts its result map to the handler as SDK_PAY_FLAG.
     */
    protected void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayAct.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Logs the raw result map under the "msp" tag.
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

    private void initPayName() {
        // With the UnionPay wallet installed, the UnionPay row is labelled and billed as Cloud
        // QuickPass ("ysf"); otherwise it is plain UnionPay ("mr").
        boolean result = UPPayAssistEx.checkWalletInstalled(this);
        if (result) {//是云闪付支付

            payName = "ysf";
            mYlTitle.setText("云闪付");
        } else {//中文银联支付
            mYlTitle.setText("银联支付");
            payName = "mr";
        }


        // Asks the UnionPay SDK for an available SE payment; the SE row is only shown once a
        // result arrives, and is hidden again on error.
        UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {

            @Override
            public void onResult(String appName, String type, int errorCode,
                                 Bundle bundle) {
                // 查询到可用的SE支付：appName为控件名称，type为支付参数

                otherType = type;
                otherName = appName;
                mOtherRl.setVisibility(View.VISIBLE);
                mOtherTitle.setText(otherName);
            }

            @Override
            public void onError(String errorMsg, String appName, String errorCode,
                                String bundle) {
                //处理错误返回信息
                Log.e("PayDemo", errorCode + bundle);
                // Clearing both fields makes the SE option fail with a toast if it is chosen
                // later.
                mOtherRl.setVisibility(View.GONE);
                otherType = "";
                otherName = "";
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty return carries no data, so nothing is shown.
        if (data == null) {
            return;
        }
		/*
		*  支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		* */
        String str = data.getExtras().getString("pay_result");
        // Stays empty when pay_result is none of success, fail or cancel, which gives an empty
        // toast.
        String msg = "";
        // On success the page closes even when result_data is missing or cannot be parsed as JSON.
        if (str.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    if (ylPay != null && TextUtils.isEmpty(ylPay.txnType)) {
                        boolean ret = verify(dataOrg, sign, ylPay.txnType);
                    }

                } catch (JSONException e) {
                }
            }
            finish();
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 验签函数
     */
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    /**
     * Opens MoneyActivity with the configured URL and uses the prompt message as its title; it
     * does nothing if the config or URL is missing.
     */
    private void toWebView() {
        if (mMainApp.getAppData().clientlog != null) {
            if (!TextUtils.isEmpty(mMainApp.getAppData().clientlog.payhd_url)) {
                Intent intent = new Intent(OrderPayAct.this, MoneyActivity.class);
                intent.putExtra("url", mMainApp.getAppData().clientlog.payhd_url);
                intent.putExtra("title", mMainApp.getAppData().clientlog.payhd_msg);
                startActivity(intent);

            }
        }
    }

}
