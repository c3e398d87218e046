/*
 * Lets the user edit and post a Sina Weibo message prefilled from the CEDJText passed as
 * "share_message". onCreate puts a nickname label in the action bar, and tapping it offers to
 * unbind the stored account. It also keeps a remaining-character counter against the 140-character
 * limit. Pressing send hands the text to SinaWeiboUtil, whose listener posts a Message to the
 * handler. The arg1 bits of that message then choose between a failure dialog and a success
 * dialog.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetia.taxi.core.djentity.CEDJText;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.tools.SinaWeiboUtil;
import com.gallano.weidaijia.tools.WeiboUserKeeper;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class SinaShareActivity extends BaseActivity {

	private ActionBar actionBar;
	private final int MAX_WORD_NUM = 140;
	private EditText mEdit;
	private TextView mWordCount;
	private TextView mNickName;
	private ImageView mBtnSend;
	/**
	 * Message codes are bit flags tested with & in the handler: 1 refreshes the nickname, 4 marks
	 * a failed post, and a message with no bits set counts as success.
	 */
	private final int MSG_SET_USERNAME = 1;
	private final int MSG_WEIBO_SEND_SUCCESS = 2;
	private final int MSG_WEIBO_SEND_FAIL = 4;
	private String sUsername = null;
	private CEDJText shareMessage = null;
	private ActionBar.LayoutParams lp;

	MainApp mMainApp;

	private SinaWeiboUtil weibo;

	/**
	 * Built together with the activity on the main thread, so the messages it receives are handled
	 * there and can show dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((msg.arg1 & 0x1) > 0) {
				sUsername = WeiboUserKeeper.readUsername(SinaShareActivity.this);
				mNickName.setText(sUsername);
			}
			// Any message without the fail bit falls to the success dialog, including one that
			// sets only the nickname bit.
			if ((msg.arg1 & MSG_WEIBO_SEND_FAIL) > 0) {
				new AlertDialog.Builder(SinaShareActivity.this)
				.setMessage(R.string.umeng_share_send_failure_alert)
				.setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Empty listener: pressing the button only dismisses the dialog.
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				}).show();
			}else {
				new AlertDialog.Builder(SinaShareActivity.this)
				.setMessage(R.string.umeng_share_update_updated)
				.setTitle("提示")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				}).show();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_share_update);
		mMainApp = (MainApp) getApplication();
		weibo = SinaWeiboUtil.createInstance(this);

		// Read before the label exists; it is shown below only if non-empty, otherwise the label
		// keeps its unbound text.
		sUsername = WeiboUserKeeper.readUsername(this);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		
		Intent intent = getIntent();
		if (intent != null)
		{
			shareMessage = (CEDJText) intent.getSerializableExtra("share_message");
		}
		
		mNickName = new TextView(this);
		mNickName.setPadding(0, 0, 30, 0);
		mNickName.setText("未绑定账号");
		lp = new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.RIGHT| Gravity.CENTER_VERTICAL);
		// The label sits at the right end of the action bar, centred vertically, with 30 px of
		// right padding.
		actionBar.setCustomView(mNickName, lp);
		mWordCount = (TextView) findViewById(R.id.wordCount);

		if (sUsername != null && !sUsername.equals("")) {
			mNickName.setText(sUsername);
		}
		mNickName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] items = { "解除绑定" };
				new AlertDialog.Builder(SinaShareActivity.this)
				.setTitle("选项")
				.setItems(items,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int i) {
						// Unbinding clears both the stored username and the session held by weibo,
						// then resets the label.
						WeiboUserKeeper.clear(SinaShareActivity.this);
						weibo.clear();
						mNickName.setText("未绑定账号");
					}
				})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
			}
		});

		mEdit = (EditText) findViewById(R.id.edit);
		// Prefilled before the watcher is attached, so this initial text is counted but not
		// trimmed: a 120-character invite shows 20.
		mEdit.setText(shareMessage.mInviteTextWeibo);
		int i = MAX_WORD_NUM - mEdit.getText().length();
		mWordCount.setText(String.valueOf(i));
		
		mEdit.addTextChangedListener(new TextWatcher() {

			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// temp keeps the text after the change, and afterTextChanged reads its length.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int i = MAX_WORD_NUM - s.length();
				mWordCount.setText(String.valueOf(i));

				selectionStart = mEdit.getSelectionStart();
				selectionEnd = mEdit.getSelectionEnd();

				// Above 140 characters, the span from one before the selection start to the
				// selection end is deleted. For a plain caret this removes the character just
				// typed. setText then re-enters this watcher with the shortened text.
				if (temp.length() > MAX_WORD_NUM) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					mEdit.setText(s);
					mEdit.setSelection(tempSelection);
				}
			}
		});

		mBtnSend = (ImageView) findViewById(R.id.btnSend);
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String str = mEdit.getText().toString();
				// Sends the box's text at click time. The callbacks report only through handler:
				// onError sets the fail bit, and onComplete sends 0, which the handler treats as
				// success.
				weibo.sendWeibo(str, new RequestListener() {

					@Override
					public void onIOException(IOException e) {
					}

					@Override
					public void onError(WeiboException e) {
						Log.e("TEST", e.getMessage());
						Message message = new Message();
						message.arg1 = MSG_WEIBO_SEND_FAIL;
						handler.sendMessage(message);
					}

					@Override
					public void onComplete(String response) {
						Message message = new Message();
						message.arg1 = 0;
						handler.sendMessage(message);
					}
				});
			}
		});
	}
}
