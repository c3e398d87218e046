/*
 * Shows the current user's invite code and offers sharing through Weibo, WeChat (a friend or
 * Moments) and SMS. onCreate wires the share buttons and then starts a thread that asks CoreLayer
 * for the share text. mCoreListener turns the reply into a Message for mHandler. mHandler swaps
 * the loading view for the content view or the no-data view and, on success, stores shareText.
 * Every share action returns at once while shareText is null, so sharing does nothing until a
 * successful reply has been handled.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJText;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.tools.WeixinUtil;
import com.gallano.weidaijia.util.AppUtils;

public class InviteActivity extends BaseActivity {

	private MainApp mMainApp;
	/**
	 * Stays null until mHandler handles a successful reply whose data box is non-null.
	 */
	private CEDJText shareText = null;

	private ActionBar actionBar;
	private WeixinUtil shareWeixin;
	private TextView inviteCode;
	private LinearLayout shareWeibolLayout, shareWeixinLayout, shareSmslLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		inviteCode = (TextView) findViewById(R.id.share_invitation_code);
		mMainApp = (MainApp) this.getApplication();
		shareWeibolLayout = (LinearLayout) findViewById(R.id.share_weibo);
		shareWeixinLayout = (LinearLayout) findViewById(R.id.share_weixin);
		shareSmslLayout = (LinearLayout) findViewById(R.id.share_sms);
		// Three views that mHandler toggles: loading, content and no-data.
		loadingPb = (LinearLayout) findViewById(R.id.invite_loading_pb);
		mainLinearLayout = (ScrollView) findViewById(R.id.invite_main_layout);
		noDataLayout = (LinearLayout) findViewById(R.id.invite_no_data);

		actionBar = getSupportActionBar();
		actionBar.setTitle("邀请好友");
		actionBar.setDisplayHomeAsUpEnabled(true);

		shareWeixin = new WeixinUtil(InviteActivity.this
				);
		// The invite code is shown straight from the current user and does not wait for the
		// share-text request.
		inviteCode.setText(mMainApp.getAppData().mCurrentUser.mInviteCode);
		shareWeibolLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareText == null) {
					return;
				}
				Intent intent = new Intent(InviteActivity.this,
						SinaShareActivity.class);
				// The whole share-text object goes to the Weibo share screen under the key
				// "share_message".
				intent.putExtra("share_message", shareText);
				startActivity(intent);
			}
		});

		shareWeixinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item 0 shares to a WeChat friend with sendText scene 1, and item 1 shares to
				// Moments with scene 2.
				String[] items = new String[] { "分享给微信好友", "分享到微信朋友圈" };

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						InviteActivity.this);

				dialog.setTitle("微信分享");

				dialog.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (shareText == null) {
							return;
						}
						if (which == 0) {
							if (!shareWeixin.isWXAppInstall()) {
								AppUtils.toastMessageShort(
										InviteActivity.this,
										getResources().getString(
												R.string.weixin_noinstall));
								return;
							}
							shareWeixin.sendText(shareText.mInviteText, 1);
						} else {
							if (!shareWeixin.isWXAppInstall()) {
								AppUtils.toastMessageShort(
										InviteActivity.this,
										getResources().getString(
												R.string.weixin_noinstall));
								return;
							}

							// Only the Moments branch checks sendText's boolean result; false
							// shows a long toast about an outdated WeChat version.
							if (!shareWeixin
									.sendText(shareText.mInviteText, 2)) {
								AppUtils.toastMessageLong(InviteActivity.this,
										"发送失败，可能您的微信版本过低，无法使用朋友圈功能，请升级");
							}
						}

					}
				});

				// The cancel button needs no action of its own, because the dialog closes by
				// itself.
				dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

				dialog.create().show();

			}
		});
		shareSmslLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareText == null) {
					return;
				}
				// An ACTION_VIEW intent with the mms-sms type and an "sms_body" extra opens a
				// message composer with the invite text filled in.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", shareText.mInviteText);
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivity(sendIntent);
			}
		});

		// Started after all listeners are wired; the network call stays off the main thread.
		new Thread(mReceiveShareMessage).start();
	}

	private Runnable mReceiveShareMessage = new Runnable() {
		@Override
		public void run() {
			// Sends the current user's token with the argument "0"; the reply goes to
			// mCoreListener.
			CoreLayer.getInstance().doDJGetText(mCoreListener,
					mMainApp.mCoreData, AppUtils.doDJGetTextParams(mMainApp.getAppData().mCurrentUser.mToken, "0"));
		}
	};

	private CoreMsgListener mCoreListener = new CoreMsgListener() {
		@Override
		public void onCoreMsg(CoreMsg a_cmsg) {
			Message message = new Message();
			// Only event type 432 is handled. Code 200 passes the data box as msg.obj; any other
			// code passes mEventMsg as the error text.
			if (a_cmsg.mEventType == 432) {
				if (a_cmsg.mEventCode == 200) {
					message.what = 1;
					message.obj = a_cmsg.mEventObject;
					mHandler.sendMessage(message);
				} else {
					message.obj = a_cmsg.mEventMsg;
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}
		}
	};
	private ScrollView mainLinearLayout;
	private LinearLayout noDataLayout;
	private LinearLayout loadingPb;
	/**
	 * Handler:跟新界面
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// On success the content view is shown even if the data box is null. shareText then
			// stays null and the share buttons do nothing.
			if (msg.what == 1) {
				loadingPb.setVisibility(View.GONE);
				mainLinearLayout.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				CEDJDataBox dataObj = (CEDJDataBox) msg.obj;
				if (dataObj != null)
					shareText = dataObj.mTipText;
			} else if (msg.what == 2) {
				AppUtils.toastMessageShort(InviteActivity.this,
						"获取失败：" + (String) msg.obj);
				loadingPb.setVisibility(View.GONE);
				mainLinearLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	};
}
