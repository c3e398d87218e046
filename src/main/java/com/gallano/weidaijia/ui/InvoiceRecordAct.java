/*
 * Loads and lists the current user's invoice application records. onCreate builds the views and
 * shows a progress dialog, then a background thread asks CoreLayer for the log, passing the user's
 * token as "uid" and this activity as listener. The reply comes back in onCoreMsg. On the main
 * thread it dismisses the dialog and either inflates one row per CEDJInvoiceLog into invoiceLogLay
 * or shows a toast.
 */
package com.gallano.weidaijia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJInvoiceLog;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.TimeUtilC;

import java.util.HashMap;
import java.util.List;

/**
 * Gets the log result through CoreMsgListener.onCoreMsg instead of a return value from the request
 * call.
 */
public class InvoiceRecordAct extends BaseActivity implements CoreMsgListener {


    private Context context;
    private MainApp mMainApp;
    private android.app.ProgressDialog mProgressDialog;
    private ActionBar actionBar;
    private ScrollView scr;
    private LinearLayout invoiceLogLay;
    private RelativeLayout bottomLay;
    private TextView backPage,nextPage;
    private TextView title_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainApp = (MainApp) getApplication();
        setContentView(R.layout.act_invoice_record);
        // initView must run before the request thread starts, because onCoreMsg relies on context
        // and mProgressDialog being set.
        initView();
        final HashMap params = new HashMap();
        // Reads the token from mCurrentUser, so a signed-in user is a precondition for opening
        // this screen.
        params.put("uid",mMainApp.getAppData().mCurrentUser.mToken);
        // The CoreLayer call runs off the main thread so the request does not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doinvoice_log(InvoiceRecordAct.this, mMainApp.mCoreData, params);
            }
        }).start();
    }


    @Override
    public void onCoreMsg(final CoreMsg cmsg) {

        // 200: invoice log request succeeded
        if (cmsg.mEventCode == 200) {
            final List<CEDJInvoiceLog> logs = (List<CEDJInvoiceLog>) cmsg.mEventObject;
            // View updates are posted with runOnUiThread so they run on the main thread whatever
            // thread delivers the message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    if (logs.size()>0) {

                        // Rows are appended to whatever invoiceLogLay already holds, since nothing
                        // clears it first.
                        for (int i = 0; i < logs.size(); i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.invoice_log_item, null);
                            CEDJInvoiceLog log = logs.get(i);
                            TextView logTitleTv = (TextView) view.findViewById(R.id.log_title_tv);
                            TextView logTitleTv2 = (TextView) view.findViewById(R.id.log_title_tv2);
                            TextView logTitleTv3 = (TextView) view.findViewById(R.id.log_title_tv3);
                            TextView logTitleTv4 = (TextView) view.findViewById(R.id.log_title_tv4);
                            TextView logTitleTv5 = (TextView) view.findViewById(R.id.log_title_tv5);
                            TextView logTitleTv6 = (TextView) view.findViewById(R.id.log_title_tv6);
                            TextView logTitleTv7 = (TextView) view.findViewById(R.id.log_title_tv7);
                            logTitleTv.setText("邮寄方式:" + log.mailstyle);
                            logTitleTv2.setText("开票内容:" + log.content);
                            logTitleTv3.setText("开票金额:" + log.origin + "元");
                            logTitleTv4.setText("发票抬头:" + log.header);
                            // log.time is read as seconds and scaled to milliseconds, so
                            // "1500000000" becomes 1500000000000. A non-numeric value throws
                            // NumberFormatException.
                            logTitleTv5.setText("申请时间:" + TimeUtilC.getDisTimeyyyyMMddHHmmss(Long.parseLong(log.time) * 1000));
                            // Any status ending in the digit 0, such as "0" or "10", shows as in
                            // progress. Every other value shows as succeeded.
                            logTitleTv6.setText(log.status.endsWith("0")?"开票中":"开票成功");
                            logTitleTv7.setText("收件信息:" + log.name + "-" + log.address );
                            invoiceLogLay.addView(view);
                        }
                    } else {
                        Toast.makeText(context,"暂无学习列表",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {

            // Every event code other than 200 takes this branch, which shows the message's
            // mEventMsg.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    Toast.makeText(context, cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void initView() {
        // Later used by onCoreMsg both for inflating rows and for toasts.
        context = InvoiceRecordAct.this;
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("开票记录");
        // Shown at once and dismissed only in onCoreMsg, on both the success and the failure
        // branch.
        mProgressDialog = new android.app.ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");
        mProgressDialog.show();
        scr = (ScrollView) findViewById(R.id.scr);
        invoiceLogLay = (LinearLayout) findViewById(R.id.invoice_log_lay);
        bottomLay = (RelativeLayout) findViewById(R.id.bottom_lay);
        backPage = (TextView) findViewById(R.id.back_page);
        nextPage = (TextView) findViewById(R.id.next_page);
    }
}
