/*
 * Lets the user type feedback and send it to the backend through CoreLayer. The send button in the
 * custom action bar is enabled only while the trimmed text is non-empty. A click shows a progress
 * dialog and starts a background thread that calls doDJGiveAdvice with this activity as the
 * listener. onCoreMsg turns the reply into a Message for the handler, which dismisses the dialog
 * and shows a success or failure toast on the handler's thread.
 */
package com.gallano.weidaijia.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity implements CoreMsgListener {
	private ImageButton actionSendButton;
	public View actionbarLayout;
	private ActionBar.LayoutParams lp;
	private MainApp mMainApp;
	private ActionBar actionBar;
	private EditText editText;
	/**
	 * Holds the last trimmed text that the send button read.
	 */
	private String textString = "";

	private ProgressDialog mProgressDialog;

	/**
	 * Created when the activity is constructed, so it uses that thread's looper. onCoreMsg can
	 * post to it from any thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before either toast, and the field is cleared so a later
			// send starts with a fresh dialog.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			// what 1 means success and what 2 means failure, with msg.obj carrying the error text
			// as a String.
			if (msg.what == 1) {
				AppUtils.toastMessageShort(FeedBackActivity.this, "多谢您百忙之中给我们的建议，我们会认真对待");
			} else if (msg.what == 2) {
				AppUtils.toastMessageShort(FeedBackActivity.this,
						"发送失败：" + (String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mMainApp = (MainApp) getApplication();
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setTitle("意见反馈");
		editText = (EditText) findViewById(R.id.edtCommentsSuggestions);

		this.actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.actionbar_feedback, null);
		actionSendButton = (ImageButton) actionbarLayout
				.findViewById(R.id.action_bar_feedback_send);
		// Height MATCH_PARENT lets the send button fill the action bar's height at the right edge.
		lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		actionBar.setCustomView(actionbarLayout, lp);
		// Stays disabled until afterTextChanged sees text other than whitespace.
		actionSendButton.setEnabled(false);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty: "   " trims to "" and keeps the button
				// disabled.
				if (!s.toString().trim().equals("")) {
					actionSendButton.setEnabled(true);
				} else {
					actionSendButton.setEnabled(false);
				}
			}
		});
		actionSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textString = editText.getText().toString().trim();
				// The text is re-read and trimmed at click time, so an empty result here only
				// shows a hint toast.
				if (textString.length() == 0) {
					AppUtils.toastMessageShort(FeedBackActivity.this,
							"多写几句话吧，亲~");
				} else {
					mProgressDialog = ProgressDialog.show(
							AppUtils.getLightThemeDialogContext(FeedBackActivity.this),
							"请等待", "数据传送中... ", true, false);
					// Overrides the non-cancelable flag passed to show, so the back key can close
					// the dialog; the request thread keeps running.
					mProgressDialog.setCancelable(true);
					core_doGiveAdvice(textString);
				}
			}
		});
	}

	private void core_doGiveAdvice(final String a_content) {
		// Reads the current user's mobile number, so a current user must be set before sending.
		String mMobile = mMainApp.getAppData().mCurrentUser.mMobile;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mMobile);
		params.put("content", "" + a_content);

		// The CoreLayer call runs on a new thread, and its reply comes back through onCoreMsg.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJGiveAdvice(FeedBackActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	@Override
	public void onCoreMsg(CoreMsg a_cmsg) {
		Message message = new Message();
		// Only event type 102 is handled. Code 200 counts as success; any other code forwards
		// mEventMsg as the failure text.
		if (a_cmsg.mEventType == 102) {
			if (a_cmsg.mEventCode == 200) {
				message.what = 1;
				message.obj = a_cmsg.mEventObject;
				handler.sendMessage(message);
			} else {
				message.obj = a_cmsg.mEventMsg;
				message.what = 2;
				handler.sendMessage(message);
			}
		}
	}
}
