/*
 * Hosts a payment or top-up web page in a WebView and turns special URLs and JavaScript calls from
 * that page into native payment flows. shouldOverrideUrlLoading cuts "pay" and "unionpay" URLs
 * into the shared fields money, mobile, order_price, order_no and isOrder. GetWXTopUp or GetYLPay
 * then send those fields to CoreLayer on a background thread. coreMsgListener wraps each reply in
 * a Message for handler, which starts WeChat pay or UnionPay on the main thread. The "wdj" bridge
 * sets payName and payType through initPayName, and GetYLPay and handler read those values later.
 * The "boc" bridge binds the bank's remote service and reports its result to payHandle, and finish
 * unbinds that service.
 */
package com.gallano.weidaijia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.entity.CEDriverWXPay;
import com.gartetia.taxi.core.entity.CEDriverYLPay;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.chinamworld.electronicpayment.IRemoteClientService;
import com.chinamworld.util.BocPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.util.HashMap;

public class MoneyActivity extends BaseActivity {

	private ProgressDialog mProgressDialog; // 进度组件
	private String mobile;
	/**
	 * money, mobile, order_no and order_price hold strings cut from the page's pay URLs; the URL
	 * parser writes them and GetWXTopUp or GetYLPay read them, so each request uses whatever the
	 * latest matching URL set.
	 */
	private String money;
	private String order_no;
	private String order_price;
	private IWXAPI api;  
	private MainApp app;
	private ActionBar actionBar;
	WebView webView;
	ProgressBar loadingPb;
	ImageView menuButton;
	private ImageButton backBtn;
	private ImageButton forwardBtn;
	IRemoteClientService mIRemoteClientService;
	/**
	 * Set after either bridge method calls bindService; finish reads it so unbindService runs only
	 * after a bind, then clears it.
	 */
	private boolean mIsBinded = false;
	/**
	 * The handler message codes; the WeChat pair and the UnionPay pair use distinct values so one
	 * switch in handler can serve both requests.
	 */
	private final int MSG_GETWX_SUCCESS = 1;
	private final int MSG_GETWX_FAILED = 2;
	/**
	 * Chooses whether GetYLPay sends the order id ("id") or the phone number ("mobile").
	 */
	private boolean isOrder = false;
	private final int MSG_YL_PAY_SUCCESS = 42;
	private final int MSG_YL_PAY_FAILED = 43;
	/**
	 * Stays empty unless the getSEPayInfo callback supplies a type; a non-empty value makes
	 * handler use startSEPay instead of startPay.
	 */
	private String payType = "";
	/**
	 * Sent to the server as bank_type; it is "mr" until initPayName sets "ysf" or a name reported
	 * by getSEPayInfo.
	 */
	public String payName = "mr";
	/**
	 * The intent action used to look up the bank's payment service in both WebAppInterface
	 * methods.
	 */
	public static final String SERVICE_ACTION = "com.chinamworld.electronicpayment.IRemoteClientService";

	@SuppressLint("SetJavaScriptEnabled") 
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money);
		Intent intent = getIntent();
		// When this extra is empty, the default charge page is built from the user token and app
		// version further down.
		String url = intent.getStringExtra("url");

		app = (MainApp) getApplication();

		actionBar = getSupportActionBar();
		String mTitle;
        // A missing or empty "title" extra falls back to the default recharge title.
        if(TextUtils.isEmpty(intent.getStringExtra("title"))){
			mTitle = "账户充值";
		}else {
			mTitle = intent.getStringExtra("title");
		}
		actionBar.setTitle(mTitle);
		actionBar.setDisplayHomeAsUpEnabled(true);

		webView = (WebView) findViewById(R.id.menu_money_web);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍等...");
		mProgressDialog.setCancelable(true);

		app=(MainApp)getApplication();
		
		WebSettings webSetting = webView.getSettings();
		webSetting.setDomStorageEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setJavaScriptEnabled(true);//启用js
		loadingPb = (ProgressBar) findViewById(R.id.money_loading_pb);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops the load of any page with a certificate error
				// instead of showing it.
				handler.cancel();
			};

			public void onPageFinished(WebView view, String url) {
				// Greys out or enables the back and forward buttons to match the history after
				// each load; backBtn and forwardBtn are assigned at the end of onCreate, and this
				// callback relies on them being set by then.
				loadingPb.setVisibility(View.GONE);
				if (view.canGoBack()) {
					backBtn.setBackgroundResource(R.drawable.recharge_back_bg);
				} else {
					backBtn.setBackgroundResource(R.drawable.recharge_back_off);
				}
				if (view.canGoForward()) {
					forwardBtn.setBackgroundResource(R.drawable.recharge_forward_bg);
				} else {
					forwardBtn.setBackgroundResource(R.drawable.recharge_forward_off);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Expects at least four colon-separated parts: for "pay:t:30|m:555", part 2 is
				// "30|m", so money becomes "30", and part 3 gives mobile "555". The URL is
				// consumed whether or not a request starts.
				if(url.startsWith("pay")){
					System.out.println(url);
					money = url.split("\\:")[2].split("\\|")[0];
					mobile = url.split("\\:")[3];
					if(money != null && mobile!=null){
						mProgressDialog.show();
						GetWXTopUp();
					}
					
					return true;
				}else if(url.startsWith("unionpay")){
					System.out.println(url);
					order_price = url.split("\\:")[2].split("\\|")[0];
					String senondaa =url.split("\\|")[1];
					String thirpay = senondaa.split("\\:")[1];
					if(thirpay.startsWith("order")){
						order_no = senondaa.split("order")[1];
						isOrder=true;
					}else{
						isOrder=false;
						mobile = senondaa.split("\\:")[1];
					}
					
					if(order_price != null){
						mProgressDialog.show();
						GetYLPay();
					}
					return true;
				}else if(url.startsWith("weixin://wap/pay?")){
					Intent intent = new Intent();
	                intent.setAction("android.intent.action.VIEW");
	                Uri content_url = Uri.parse(url);
	                intent.setData(content_url);
	                startActivity(intent);
	                return true;
				}else if(url.startsWith("alipays")){
					// Any exception from startActivity, such as no app handling the scheme, is
					// swallowed, and the URL is still marked as handled.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
						startActivity(intent);
						return true;
					}catch (Exception e){
						return true;
					}
				}else if(!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())){
					// another site opens in the browser, away from this page's pay bridges
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Links on the same host load in this same WebView so the JavaScript bridges stay
				// attached; returning true stops the WebView from loading them a second time
				// itself.
				view.loadUrl(url);
				return true;
			}
		});

		// Downloads are not handled here; each is passed as a browsable VIEW intent to another app
		// on the UI thread.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(final String url,
                                        final String userAgent,
                                        final String contentDisposition,
                                        final String mimetype,
                                        final long contentLength) {
				runOnUiThread(new Runnable() {
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				});
			}
		});

		// Exposes getUnionPayType to the page as window.wdj, so the page can learn the UnionPay
		// control name before it sends a unionpay URL.
		webView.addJavascriptInterface(new JSPayType(), "wdj");

		if (TextUtils.isEmpty(url)) {
			url = "https://m.charge.example//m/w/charge/?source=clientAndroid&uid="
					+ app.getAppData().mCurrentUser.mToken
					+ "&client_version=" + app.mCoreData.mAppVersion;
			webView.loadUrl(url);
		} else
			webView.loadUrl(url);

		//注册一个js实现类
		webView.addJavascriptInterface(new WebAppInterface(this), "boc");
		webView.setWebChromeClient(new WebChromeClient()
		{   //Alert 对话框
			public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result)
			{
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(MoneyActivity.this));
				localBuilder.setTitle("提示对话框");
				localBuilder.setMessage(message);
				localBuilder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
                                                int which) {
								result.confirm();
							}
						});
				// The dialog cannot be dismissed by back or an outside tap, so the only exit is
				// OK, which calls result.confirm(); a JsResult left unresolved would keep the
				// page's alert waiting.
				localBuilder.setCancelable(false);

				localBuilder.create();
				localBuilder.show();
				return true;
			};

			// 确认对话框Confirm，确定调用result.confirm()，取消调用result.cancel()
			public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result)
			{
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(MoneyActivity.this));
				localBuilder.setTitle("待选择的对话框");
				localBuilder.setMessage(message);
				localBuilder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
                                                int which)
							{
								result.confirm();
							}
						});
				localBuilder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
                                                int which)
							{
								result.cancel();
							}
						});
				// Not cancelable, so the JsResult always ends in either confirm() or cancel(), and
				// the page's confirm() call gets an answer.
				localBuilder.setCancelable(false);

				localBuilder.create();
				localBuilder.show();
				return true;
			};

		});



		// Both buttons act only when the WebView has history in that direction; otherwise a tap
		// does nothing.
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoBack()) webView.goBack();
			}
		});

		forwardBtn=(ImageButton)findViewById(R.id.forward_btn);
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoForward()) webView.goForward();
			}
		});
	}

	//银联支付控件名称
	  private String initPayName(){
		    // With the wallet app installed, "ysf" is returned at once. Otherwise the value
		    // returned is payName as it stands when getSEPayInfo returns; onResult updates payName
		    // and payType whenever it runs, so later calls and GetYLPay see the reported values.
		    if(UPPayAssistEx.checkWalletInstalled(this)){
		        Log.e("PayDemo", "使用云闪付支付");
		        payName = "ysf";
		    } else{
		    	/*************调用接口查询设备是否可以进行安全支付，并且获取可用的安全支付控件的名称*************/
		        UPPayAssistEx.getSEPayInfo(this,new UPQuerySEPayInfoCallback(){

					@Override
					public void onResult(String seName, String seType, int cardNumbers,
							Bundle reserved) {
						payType=seType;
						payName=seName;
					}

					@Override
					public void onError(String seName, String seType, String errorCode,
							String errorDesc) {
						// On error, payName and payType keep their previous values.
						Log.e("PayDemo", errorCode + errorDesc);

					}
		        });
		    }
		    return payName;
		}

	/**
	 * 中行支付
	 */
	public class WebAppInterface {
		/**
		 * Activity used to bind the service and to show toasts.
		 */
		Activity mOwnerActivity;  
		WebAppInterface(Activity act) {  
			mOwnerActivity=act;  
	    }  

		/**
		 * 中行支付检测是否安装安全控件
		 */
		@JavascriptInterface
	    public boolean bocCheck() { 
	    	// Binds the bank service, then asks BocPay whether its control is present. Any
	    	// exception, including when no service matches SERVICE_ACTION, gives false, and a bind
	    	// already made stays until finish.
	    	try {
			Intent serviceIntent = new Intent(SERVICE_ACTION);  
			ServiceInfo boc = getPackageManager().resolveService(serviceIntent, 0).serviceInfo;
			serviceIntent.setClassName(boc.packageName, boc.name);
	    	bindService(serviceIntent,sConnection, Context.BIND_AUTO_CREATE);  
	    	mIsBinded=true;
	    		if (BocPay.getInstanse().aboutMapQuery(mOwnerActivity)) {  
	    			return true;
	    		}
			} catch (Exception e) {
			}
	    	
	    	return false;
	    }
	    
	    @JavascriptInterface
	    public void bocPay(String hqUrl) { 
			// Binds the same service and, if BocPay's check passes, starts payment with
			// mIRemoteClientService and payHandle. mIRemoteClientService is filled in by
			// sConnection once the bind connects. Any exception shows the not-installed toast.
			try {
			Intent serviceIntent = new Intent(SERVICE_ACTION);  
			ServiceInfo boc = getPackageManager().resolveService(serviceIntent, 0).serviceInfo;
			serviceIntent.setClassName(boc.packageName, boc.name);
	    	mOwnerActivity.bindService(serviceIntent,sConnection, Context.BIND_AUTO_CREATE);  
	    	mIsBinded=true;
				if (BocPay.getInstanse().aboutMapQuery(MoneyActivity.this)) {  
			    	BocPay.getInstanse().bocPay(mIRemoteClientService,payHandle,hqUrl);
				}
			} catch (Exception e) {
				AppUtils.toastMessageLong(mOwnerActivity, "未安装应用程序");
			}  
	    }
	}

	/**
	 * 银联安全支付的资源类型提供给js调用
	 */
	public class JSPayType
	{
		/**
		 * Called by page JavaScript; returns the current result of initPayName, which may also
		 * update payName and payType as a side effect.
		 */
		@JavascriptInterface
		public String getUnionPayType()
		{
			return initPayName();
		}
	}


	/**
	 * Receives the bank payment result: a non-null obj closes the screen, and otherwise the page's
	 * bocPay_OK is called with an empty string.
	 */
	private Handler payHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(null!=msg.obj){
				String url = "javascript:bocPay_OK(\"" + msg.obj + "\")";
				MoneyActivity.this.finish();
			}else{
				webView.loadUrl("javascript:bocPay_OK(\"\")");
			}
		}
		
	};
	
	 @Override
	public void finish(){
		 // Unbinds only when a bind was made, because unbindService on a connection that was never
		 // bound throws IllegalArgumentException.
		 super.finish();
		 if(mIsBinded){
		     if(null!= sConnection) unbindService(sConnection); 
		     mIsBinded=false;
		 }
	 }
	
	
	private ServiceConnection sConnection =
		new ServiceConnection(){

			@Override
			public void onServiceConnected(ComponentName name,
                                           IBinder service) {
				// Turns the raw binder into the AIDL interface that bocPay passes to BocPay.
				mIRemoteClientService = IRemoteClientService.Stub.asInterface(service); 
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}		
	};
	


	/**
	 * 	银联支付
	 */
	private void GetYLPay(){
		// Sends either the order id or the phone number, chosen by isOrder, along with the price
		// and bank_type. The CoreLayer call runs on a new thread, and its reply arrives through
		// coreMsgListener.
		final HashMap <String,String> params = new HashMap <String,String>();
		params.put("money",order_price);
		if(isOrder){
			params.put("id", order_no);
		}else{
			params.put("mobile", mobile);
		}
		params.put("bank_type", payName);

		new Thread(new Runnable(){
			@Override
			public void run() {
				CoreLayer.getInstance().doGetYLPayOrder(coreMsgListener,app.mCoreData, params);
			}
		}).start();
	}
	

	private void GetWXTopUp() {
		// A WeChat prepaid top-up request: pay_type is always "prepaid", and the amount and phone
		// come from the last "pay" URL.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_price", money);
		params.put("mobile", mobile);
		params.put("pay_type", "prepaid");

		
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doGetWXPayOrder(coreMsgListener,
						app.mCoreData, params);
			}
		}).start();

	}
	

	/**
	 * Replies are handed to handler as Messages so dialogs, toasts and SDK calls run on the main
	 * thread. WeChat success is code 0 and UnionPay success is code 200; any other code counts as
	 * failure, and a UnionPay failure carries mEventMsg for the toast.
	 */
	CoreMsgListener coreMsgListener = new CoreMsgListener() {
		@Override
		public void onCoreMsg(CoreMsg cmsg) {
			// 465: WeChat pay order, 504: UnionPay order
			if (cmsg.mEventType == 465) {
				if (cmsg.mEventCode == 0) {
					final CEDJDataBox box = (CEDJDataBox) cmsg.mEventObject;
					Message msg=new Message();
					msg.what=MSG_GETWX_SUCCESS;
					msg.obj = box.ceDriverWXPay;
					handler.sendMessage(msg);													
				} else {
					Message msg=new Message();
					msg.what=MSG_GETWX_FAILED;
					handler.sendMessage(msg);
				}
			}else if(cmsg.mEventType == 504){
				if (cmsg.mEventCode == 200) {
					final CEDJDataBox box = (CEDJDataBox) cmsg.mEventObject;
					Message msg=new Message();
					msg.what=MSG_YL_PAY_SUCCESS;
					msg.obj = box.ylpay;
					handler.sendMessage(msg);						
				} else {
					Message msg=new Message();
					msg.what=MSG_YL_PAY_FAILED;
					msg.obj = cmsg.mEventMsg;
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	
	//微信支付 返回回调
	@Override
	public void onResume() {
		super.onResume();
		// app.WxPay marks that a WeChat payment came back; it is cleared before finishing so the
		// screen closes only once for it.
		if(app.WxPay){
			app.WxPay = false;
			
			this.finish();
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CEDriverWXPay ceDriverWXPay;
			CEDriverYLPay ylPay;
			switch (msg.what) {
			case  MSG_GETWX_SUCCESS:
				mProgressDialog.dismiss();	
				ceDriverWXPay = (CEDriverWXPay)msg.obj;
				
				// The WeChat API is created and registered with the appid from the server reply
				// before sendReq; each PayReq field is copied straight from that reply.
				api = WXAPIFactory.createWXAPI(MoneyActivity.this, ceDriverWXPay.appid);
				api.registerApp(ceDriverWXPay.appid);
				
				PayReq req=new PayReq();
				req.appId=ceDriverWXPay.appid;
				req.partnerId=ceDriverWXPay.partnerid;
				req.prepayId=ceDriverWXPay.prepayid;
				req.nonceStr=ceDriverWXPay.noncestr;
				req.timeStamp=ceDriverWXPay.timestamp;
				req.packageValue=ceDriverWXPay.pack_age;
				req.sign=ceDriverWXPay.sign;		
				api.sendReq(req);
				break;
			case MSG_GETWX_FAILED:
				mProgressDialog.dismiss();		
				Toast.makeText(MoneyActivity.this, "获取微信数据失败", Toast.LENGTH_LONG).show();
				break;
			case MSG_YL_PAY_SUCCESS:
				mProgressDialog.dismiss();	
				ylPay = (CEDriverYLPay)msg.obj;
				// A non-empty payType from getSEPayInfo routes the payment to the secure-element
				// control of that type; otherwise the standard UnionPay control gets the same tn
				// and txnType.
				if(!TextUtils.isEmpty(payType) && payType.length()>0){
					UPPayAssistEx.startSEPay(MoneyActivity.this, null,  
		                    null, ylPay.tn,ylPay.txnType, payType);
				}else{
					UPPayAssistEx.startPay(MoneyActivity.this, null, null,
							ylPay.tn, ylPay.txnType);
				}
				
				break;
			case MSG_YL_PAY_FAILED:
				mProgressDialog.dismiss();
				// The failure text from coreMsgListener is shown as is.
				String error_msg = (String) msg.obj;
				Toast.makeText(MoneyActivity.this, error_msg, Toast.LENGTH_LONG).show();
				break;

			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the web history first. At the first page, a screen opened with splash
		// "1" starts MainActivity on a cleared task when logged in, or UserRegistActivity with
		// "startmain" when not, and finishes; the default back handling then still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				String splash = getIntent().getStringExtra("splash");
				if ("1".equals(splash)) {
					Intent intent;
					if (app.getAppData().isLogin()) {
						intent = new Intent(this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					} else {
						intent = new Intent(this, UserRegistActivity.class)
								.putExtra("startmain", "startmain");
					}
					startActivity(intent);
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
