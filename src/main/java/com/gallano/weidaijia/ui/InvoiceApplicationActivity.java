/*
 * Lets the signed-in user request an invoice. On creation it asks the core layer, on a background
 * thread, for the user's view with the invoice flag, and the reply's max_invoice value becomes the
 * amount field's hint. Two radio groups reshape the form: company or individual relabels the title
 * and code fields, and paper or electronic shows or hides the recipient and delivery-charge
 * controls and turns one shared field into a postal or an email address. Submitting checks the
 * fields the chosen options require, shows a progress dialog and sends the form on another thread.
 * Replies for both requests arrive in onCoreMsg, which moves each handled one onto the UI thread
 * before touching views.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.gallano.weidaijia.util.AppUtils;

import java.util.HashMap;

/** 
 * 文件名: InvoiceApplicationActivity.java
 * 功能： 申请发票页面
 */
public class InvoiceApplicationActivity extends BaseActivity implements CoreMsgListener {
    
    
    private ActionBar actionBar;
    // 发票声明
    private TextView statementOfInvoice;
    // 发票金额
    private EditText invoiceAmountEt;
    // 发票类型父布局
    private RadioGroup typeOfInvoiceRg;
    //公司Rb
    private RadioButton companyRb;
    //个人Rb
    private RadioButton IndividualsRb;
    // 公司抬头
    private EditText invoiceOrderEd;
    // 公司税号
    private EditText companyTaxNumberEd;
    
    /**
     * Label beside companyTaxNumberEd; its text switches between company tax number and ID number
     * in initInvoiceRb.
     */
    private TextView companyTaxNumberTv;
    // 发票内容
    private TextView invoiceContentEd;
    //发票性质父布局
    private RadioGroup natureOfInvoiceRg;
    //纸质
    private RadioButton paperyRb;
    // 电子
    private RadioButton electronRb;
   // 联系电话
    private EditText contactNumberEd;
    // 邮箱地址
    private EditText emailAddressEd;
    //收件人布局
    private LinearLayout addresseeLay;
    //邮箱地址TextView
    private TextView emailAddressTv;
    //配送费
    private CheckBox deliveryChargeCb;
    // 收件提示
    private TextView incomingNotificationTv;
    // 收件人输入框
    private EditText addresseeEd;
    //开票记录
    private TextView billingRecordTv;
    
    private TextView line;
   //版本号
    private TextView versionText;
  //提交
  private Button sumbit;
    
  /**
   * Application object supplying the current user's token and the core data passed with both
   * requests.
   */
  private MainApp app;
  /**
   * Shown by toSumbit before sending; the handled branches in onCoreMsg are what dismiss it.
   */
  private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_application);
        app = (MainApp) getApplication();
        initView();
        // Final so the worker thread below can read it; it carries the user token as uid plus
        // invoice=1.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", app.getAppData().mCurrentUser.mToken);
        params.put("invoice", "1");
        // Runs the core request off the UI thread; the activity itself is passed in, and the reply
        // is handled in onCoreMsg, not here.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                CoreLayer.getInstance().doUserView(InvoiceApplicationActivity.this, app.mCoreData, params);
            }
        }).start();
    }

    /**
     * Must run after setContentView, since every lookup below reads the inflated layout; it ends
     * by applying the initial radio state.
     */
    private void initView() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("发票申请");
        
        // Created once and reused for every submission rather than built per click.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");
        
        statementOfInvoice = (TextView) findViewById(R.id.statement_of_invoice);
        line = (TextView) findViewById(R.id.line);
        billingRecordTv = (TextView) findViewById(R.id.billing_record_tv);
        invoiceAmountEt = (EditText) findViewById(R.id.invoice_amount_et);
        typeOfInvoiceRg = (RadioGroup) findViewById(R.id.type_of_invoice_rg);
        companyRb = (RadioButton) findViewById(R.id.company_rb);
        IndividualsRb = (RadioButton) findViewById(R.id.Individuals_rb);
        invoiceOrderEd = (EditText) findViewById(R.id.invoice_order_ed);
        companyTaxNumberEd = (EditText) findViewById(R.id.company_tax_number_ed);
        invoiceContentEd = (TextView) findViewById(R.id.invoice_content_ed);
        
        natureOfInvoiceRg = (RadioGroup) findViewById(R.id.nature_of_invoice_rg);
        paperyRb = (RadioButton) findViewById(R.id.papery_rb);
        electronRb = (RadioButton) findViewById(R.id.electron_rb);
        contactNumberEd = (EditText) findViewById(R.id.contact_number_ed);
        emailAddressEd = (EditText) findViewById(R.id.email_address_ed);
        companyTaxNumberTv = (TextView) findViewById(R.id.company_tax_number_tv);
        
        deliveryChargeCb = (CheckBox) findViewById(R.id.delivery_charge_cb);
        incomingNotificationTv = (TextView) findViewById(R.id.incoming_notification_tv);
        addresseeEd = (EditText) findViewById(R.id.addressee_ed);
        addresseeLay = (LinearLayout) findViewById(R.id.addressee_lay);
        emailAddressTv = (TextView) findViewById(R.id.email_address_tv);
        
        sumbit = (Button) findViewById(R.id.sumbit);
        sumbit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                toSumbit();
            }
        });
        billingRecordTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InvoiceApplicationActivity.this, InvoiceRecordAct.class));
            }
        });
        statementOfInvoice.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showStatementofInvoiceDialog();
            }
        });
        //开票类型监听
        typeOfInvoiceRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads isChecked instead of checkedId, so the same method also serves the initial
                // call at the end of initView.
                initInvoiceRb();
            }
        });
      //发票性质监听
        natureOfInvoiceRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern as the type group: recomputes from current state, so repeated calls
                // are harmless.
                initNatureofInvoiceRb();
            }
        });
      //初始化开票类型
        initInvoiceRb();
      //初始化发票性质
      initNatureofInvoiceRb();
      // Prefills the contact phone with the account's mobile; the user may still edit it before
      // submitting.
      contactNumberEd.setText(app.getAppData().mCurrentUser.mMobile);
    }
    /**
    * 发票声明对话框
    */
    private void showStatementofInvoiceDialog(){
        // Built on a light-themed context from AppUtils; the positive button has no listener, so
        // it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(this));
        builder.setTitle("提示").setMessage("1）发票内容仅限“其他现代服务”。\n"
                + "2）开票额度﹤500元：①纸质（快递费10元，5个工作日内寄出，选择快递时可以选择是否将快递费包含到开票金额中）；②电子（推荐，免费，5个工作日发送到您的电子邮箱）。\n"
                + "3）开票额度﹥500元：平台承担快递费用。 \n"+ "4）近3个月以内的订单支持自助开票，税点由司机承担。\n"
                + "5）优惠券、余额部分等不可开发票。\n"
                + "6）客服电话：400-000-0000。")
                .setPositiveButton("知道了", null).create().show();
    }
    /**
    * 提交信息
    */
    private boolean toSumbit(){
        // 验证值是否为空
        if (TextUtils.isEmpty(invoiceAmountEt.getText().toString())) {
            // Only emptiness is checked; the text is neither parsed as a number nor compared with
            // the max_invoice shown in the hint.
            Toast.makeText(this, "发票金额不能为空", Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Company and individual reuse the same two EditTexts, so the checks are identical and
            // only the toast wording differs.
            if (companyRb.isChecked()) {
                if (TextUtils.isEmpty(invoiceOrderEd.getText().toString())) {
                    Toast.makeText(this, "公司名称不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }

                if (TextUtils.isEmpty(companyTaxNumberEd.getText().toString())) {
                    Toast.makeText(this, "公司税号不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {

                if (TextUtils.isEmpty(invoiceOrderEd.getText().toString())) {
                    Toast.makeText(this, "个人姓名不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
                if (TextUtils.isEmpty(companyTaxNumberEd.getText().toString())) {
                    Toast.makeText(this, "身份证号码不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
         // 对发票性质进行分类
            if (paperyRb.isChecked()) {
                // Paper needs a recipient and a postal address, which lives in emailAddressEd;
                // electronic needs only that field, holding an email.
                if (TextUtils.isEmpty(addresseeEd.getText().toString())) {
                    Toast.makeText(this, "收件人不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }

                if (TextUtils.isEmpty(emailAddressEd.getText().toString())) {
                    Toast.makeText(this, "收件地址不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }

            } else {
                if (TextUtils.isEmpty(emailAddressEd.getText().toString())) {
                    Toast.makeText(this, "邮箱地址不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }

            }
            // Checked last, so a user with several empty fields sees only the first failure in
            // this order, one toast per tap.
            if (TextUtils.isEmpty(contactNumberEd.getText().toString())) {
                Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Shown before the thread starts; nothing in this method dismisses it, that waits for the
        // reply in onCoreMsg.
        mProgressDialog.show();
        // Filled on the UI thread before the worker starts, so the request uses a snapshot of the
        // fields rather than reading live views from another thread.
        final HashMap<String, String> apps = new HashMap<String, String>();
        apps.put("uid", app.getAppData().mCurrentUser.mToken);
      //发票金额
        apps.put("origin", invoiceAmountEt.getText().toString());
        // Example: company checked gives invoice_type "commany"; any other state, including
        // individual, gives "individual".
        if (companyRb.isChecked()) {
            apps.put("invoice_type", "commany");
        } else {
            apps.put("invoice_type", "individual");
        }
       //公司税号/身份证号
        apps.put("code", companyTaxNumberEd.getText().toString());
      //公司抬头/个人/公司
        apps.put("header", invoiceOrderEd.getText().toString());
        // Example: paper with the delivery box ticked sends EMexpress=1, name and MailStyle 快递;
        // electronic sends MailStyle 电子发票 and no name, even if the hidden recipient field still
        // holds text.
        if (paperyRb.isChecked()) {

            if (deliveryChargeCb.isChecked()) {
                // When unticked the key is left out entirely rather than sent as "0".
                apps.put("EMexpress", "1");
            }
            //收件人
            apps.put("name", addresseeEd.getText().toString());
            apps.put("MailStyle", "快递");

        } else {
            apps.put("MailStyle", "电子发票");
        }
      //收件地址
        apps.put("address", emailAddressEd.getText().toString());
      //联系电话
        apps.put("mobile", contactNumberEd.getText().toString());
        // The reply comes back as event type 525 in onCoreMsg, which dismisses the dialog and may
        // close the screen.
        new Thread(new Runnable() {

            @Override
            public void run() {
                CoreLayer.getInstance().doInvoice(InvoiceApplicationActivity.this, app.mCoreData, apps);
            }
        }).start();
        // Returned once the thread is started, not when the server answers; the click listener
        // ignores the value.
        return true;
    }
    private void initNatureofInvoiceRb() {
        // Hidden views keep their text, so switching back to paper restores what was typed;
        // toSumbit skips addresseeEd for electronic.
        if (paperyRb.isChecked()) {
           
            // The delivery checkbox is only meaningful on paper, which is also the only case where
            // toSumbit reads it.
            deliveryChargeCb.setVisibility(View.VISIBLE);
            incomingNotificationTv.setText("快递费10元，5个工作日寄出");
            addresseeLay.setVisibility(View.VISIBLE);
            
            emailAddressTv.setText("收件地址");
            emailAddressEd.setHint("请详细到街道,门牌号");
        } else {
            
            deliveryChargeCb.setVisibility(View.GONE);
            incomingNotificationTv.setText("推荐，5个工作日发送到您的邮箱");
            addresseeLay.setVisibility(View.GONE);
            emailAddressTv.setText("邮箱地址");
            emailAddressEd.setHint("请输入接收电子发票的邮箱");
        }
    }

    /**
     * Only hints and the label change; text already typed stays in the fields and is sent under
     * the new invoice_type.
     */
    private void initInvoiceRb() {
        if (companyRb.isChecked()) {
            invoiceOrderEd.setHint("请输入公司名称");
            companyTaxNumberTv.setText("公司税号");
            companyTaxNumberEd.setHint("税号或社会统一信用代码");
        } else {
            invoiceOrderEd.setHint("请输入您的姓名");
            companyTaxNumberTv.setText("身份证号");
            companyTaxNumberEd.setHint("请输入您的身份证号");
        }

    }
    @Override
    public void onCoreMsg(final CoreMsg a_cmsg) {
        // Event 510 carries the view data requested in onCreate; event 525 closes a submission;
        // any other event type is ignored.
        if (a_cmsg.mEventType == 510) {
            if (a_cmsg.mEventCode == 200) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // The cast relies on this event and code carrying a CEDJDataBox. Example:
                        // max_invoice 120 gives the hint 可开票金额120元.
                        CEDJDataBox box = (CEDJDataBox) a_cmsg.mEventObject;
                        invoiceAmountEt.setHint("可开票金额"+box.max_invoice+"元");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // On a non-200 code the core message is shown and the amount hint keeps
                        // its layout default.
                        Toast.makeText(InvoiceApplicationActivity.this, a_cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (a_cmsg.mEventType == 525) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    // The message is shown in both outcomes; only code 200 closes the screen,
                    // otherwise the form stays filled for another attempt.
                    Toast.makeText(InvoiceApplicationActivity.this, a_cmsg.mEventMsg, Toast.LENGTH_SHORT).show();
                    if (a_cmsg.mEventCode == 200) {
                        finish();
                    }
                }
            });
        }
    }
}
