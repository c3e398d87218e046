/*
 * Collects a star rating and optional text and sends them, with the user's token and the order id,
 * to the core layer on a worker thread while a blocking progress dialog shows. The core layer
 * answers through onCoreMsg, which posts the reply to handler so that the UI work runs on the main
 * thread. The handler dismisses the dialog, toasts the server's message and closes the screen only
 * when the event code is 200.
 */
package com.gallano.weidaijia.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;

import java.util.HashMap;

/** Rates the driver of the order in the extra "order_id" and comments on the trip. */
public class UserEvaluateActivity extends BaseActivity implements CoreMsgListener {
	private MainApp mMainApp;
	private RatingBar ratingBar;
	private EditText contentEt;
	private ProgressDialog mProgressDialog;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// mProgressDialog is set before the request thread starts, so it exists when a reply
			// arrives.
			mProgressDialog.dismiss();
			CoreMsg cmsg = (CoreMsg) msg.obj;
			AppUtils.toastMessageShort(UserEvaluateActivity.this, cmsg.mEventMsg);
			if (cmsg.mEventCode == 200) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_evaluate);
		mMainApp = (MainApp) getApplication();
		getSupportActionBar().setTitle("评价司机");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ratingBar = (RatingBar) findViewById(R.id.evaluate_rating);
		contentEt = (EditText) findViewById(R.id.evaluate_content_et);
		findViewById(R.id.evaluate_submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A rating below one star is refused; the float rating is then truncated for
				// "action", so 3.5 stars sends "3".
				if (ratingBar.getRating() < 1) {
					AppUtils.toastMessageShort(UserEvaluateActivity.this, "请给司机打分");
					return;
				}
				final HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
				// Without the extra the order id sent is "0".
				params.put("orderid", "" + getIntent().getIntExtra("order_id", 0));
				params.put("action", "" + (int) ratingBar.getRating());
				params.put("content", contentEt.getText().toString().trim());
				// The last argument false makes the dialog non-cancelable, so the user waits for
				// the reply.
				mProgressDialog = ProgressDialog.show(AppUtils.getLightThemeDialogContext(UserEvaluateActivity.this),
						"请等待", "数据传送中... ", true, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						CoreLayer.getInstance().doDJUserEvaluate(UserEvaluateActivity.this, mMainApp.mCoreData, params);
					}
				}).start();
			}
		});
	}

	@Override
	public void onCoreMsg(CoreMsg a_cmsg) {
		handler.obtainMessage(0, a_cmsg).sendToTarget();
	}
}
