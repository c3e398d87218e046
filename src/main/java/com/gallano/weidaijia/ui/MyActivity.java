/*
 * A profile screen that shows the current user's name, gender, home address and work address, and
 * collects edits on a cloned copy of that user. The copy is sent to the core layer on a background
 * thread, either from the send button in the action bar or when the fragment detaches. The core
 * layer replies through onCoreMsg, which forwards the result to handler. On success, handler
 * replaces and saves the stored user, refreshes the name and gender views, and sends message 50 to
 * mainActHandler. Picks from LocationSelectActivity come back as a broadcast and update both the
 * views and the copy.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJUser;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.LocationItem;

/**
 * Acts as the CoreMsgListener for its own edit request, because core_doUserEdit passes this
 * fragment to doDJUserEdit.
 */
public class MyActivity extends RootFragment 
	implements CoreMsgListener {
	
	/**
	 * ActionBar 反馈按钮
	 */
	public  View actionbarLayout;
	private ImageButton actionSendButton;
	
	/**
	 * ActionBar 辅助对象
	 */
	private ActionBar actionBar;
	private ActionBar.LayoutParams lp;
	
	private MainApp app;
	
	private LinearLayout mHomeLayout;
	private LinearLayout mWorkLayout;
	
	private TextView mHomeTextView;
	private TextView mWorkTextView;
	
	/**
	 * Set to true when the progress dialog is cancelled, so that onCoreMsg drops the reply. The
	 * send button resets it before each request, but onDetach submits without resetting it.
	 */
	private boolean mIsRequestCanceled;
	private ProgressDialog mProgressDialog;
	
	//用于编辑数据
	private CEDJUser mTempUser;
	
	//性别选择及对话框
	private TextView mSexTextView;
	/**
	 * Index 0 stands for gender "1" and index 1 for any other gender value. The chosen entry is
	 * also appended to the name as a two-character suffix.
	 */
	private String[] sexs = {"先生", "女士"};
	private Dialog mListDialog;
	private EditText mNameEditText;
	
	private ReactionFromLocationSelectProcess reactionFromLocationProcess;
	
	private ImageButton mHomeRemove;
	private ImageButton mWorkRemove;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		app = (MainApp) getActivity().getApplication();
		
		// Edits go to this clone, so mCurrentUser stays unchanged until a successful reply
		// replaces it with the server's user.
		mTempUser = (CEDJUser)app.getAppData().mCurrentUser.clone();
		
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setTitle("个人信息");
		
		actionbarLayout = LayoutInflater.from(
			getActivity()).inflate(R.layout.actionbar_feedback, null);
		
		actionSendButton = (ImageButton)actionbarLayout.findViewById(R.id.action_bar_feedback_send);
		
		lp = new ActionBar.LayoutParams(
			ActionBar.LayoutParams.WRAP_CONTENT,
			ActionBar.LayoutParams.MATCH_PARENT, 
			Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		actionBar.setCustomView(actionbarLayout, lp);
		
		// The click can only happen after onViewCreated returns, so mProgressDialog, created just
		// below, is already set.
		actionSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mIsRequestCanceled = false;
				mProgressDialog.show();
				core_doUserEdit();
			}
		});
		
		mIsRequestCanceled = false;
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage("正在提交，请稍等...");
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				mIsRequestCanceled = true;
			}
		});
		
		// Registered through AppUtils and removed in onDestroy, so the receiver lives as long as
		// the fragment.
		reactionFromLocationProcess = new ReactionFromLocationSelectProcess();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gartetia.taxi.locationselect");
		AppUtils.registerAppReceiver(getActivity(), reactionFromLocationProcess, filter);
		
		mHomeLayout = (LinearLayout)view.findViewById(R.id.my_home_layout);
		mHomeTextView = (TextView)view.findViewById(R.id.my_home_text);
		mWorkLayout = (LinearLayout)view.findViewById(R.id.my_work_layout);
		mWorkTextView = (TextView)view.findViewById(R.id.my_work_text);
		
		// Only a non-empty stored address replaces the layout's text. The remove-button checks at
		// the end compare this text with "点击设置".
		if(app.getAppData().mCurrentUser.mAddress != null && 
			app.getAppData().mCurrentUser.mAddress.length() > 0) {
			mHomeTextView.setText(app.getAppData().mCurrentUser.mAddress);
		}
		
		if(app.getAppData().mCurrentUser.mWorkAddress != null && 
			app.getAppData().mCurrentUser.mWorkAddress.length() > 0) {
			mWorkTextView.setText(app.getAppData().mCurrentUser.mWorkAddress);
		}
		
		mHomeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity(), LocationSelectActivity.class);
				// The "from" extra tells the picker which field is being set. The receiver reads
				// the same key from the broadcast to route the result.
				mainIntent.putExtra("from", "home");
				startActivity(mainIntent);
			}
		});
		
		mWorkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity(), LocationSelectActivity.class);
				mainIntent.putExtra("from", "work");
				startActivity(mainIntent);
			}
		});
		
		mNameEditText = (EditText)view.findViewById(R.id.my_message_edittext_name);
        
        if(app.getAppData().mCurrentUser.mName != null &&
        	app.getAppData().mCurrentUser.mName.length() > 0) {
        	mNameEditText.setText(app.getAppData().mCurrentUser.mName);
        }
        
        mNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				String s = arg0.toString().trim();
				if(s.length() == 0) {
					return;
				}
				if(s.endsWith("先生") || s.endsWith("女士")) {
					mTempUser.mName = s.substring(0, s.length() - 2) + mSexTextView.getText();
				}
				else {
					mTempUser.mName = s + mSexTextView.getText();
				}
			}
        });
        
        // mSexTextView is assigned after the name watcher is added, but the watcher only runs on
        // later edits, when this field is already set.
        mSexTextView = (TextView)view.findViewById(R.id.my_message_sex_textview);
    	mSexTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mListDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
					.setTitle("请选择性别")
					.setItems(sexs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Maps the list position to the stored gender code: 0 becomes "1", and
							// anything else becomes "2".
							if(which == 0) {
								mTempUser.mGender = "1";
							}
							else {
								mTempUser.mGender = "2";
							}
							mSexTextView.setText(sexs[which]);
							
							String s = mNameEditText.getText().toString().trim();
							if(s.length() == 0) {
								return;
							}
							if(s.endsWith("先生") || s.endsWith("女士")) {
								mTempUser.mName = s.substring(0, s.length() - 2) + mSexTextView.getText();
							}
							else {
								mTempUser.mName = s + mSexTextView.getText();
							}
							
							// Setting the text fires afterTextChanged again. It recomputes the
							// same value: "张女士" loses "女士" and gets it back, so there is no loop.
							mNameEditText.setText(mTempUser.mName);
						}	
					}).create();
				mListDialog.show();
			}
		});
    	
    	// Gender "1" shows 先生 and any other non-empty code shows 女士. A null or empty code leaves
    	// the layout's text as it is.
    	if(app.getAppData().mCurrentUser.mGender != null &&
        	app.getAppData().mCurrentUser.mGender.length() > 0) {
        	if(app.getAppData().mCurrentUser.mGender.equals("1")) {
        		mSexTextView.setText(sexs[0]);
        	}
        	else {
        		mSexTextView.setText(sexs[1]);
        	}
        }
    	
    	mHomeRemove = (ImageButton)view.findViewById(R.id.my_home_remove);
    	mWorkRemove = (ImageButton)view.findViewById(R.id.my_work_remove);
    	
    	mHomeRemove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The copy is only changed here. The literal string "null" and zero coordinates
				// reach the server on the next submit.
				mHomeTextView.setText("点击设置");
				mTempUser.mAddress = "null";
				mTempUser.mAddressLat = 0;
				mTempUser.mAddressLng = 0;
				mHomeRemove.setVisibility(View.INVISIBLE);
			}
		});
    	
    	mWorkRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWorkTextView.setText("点击设置");
				mTempUser.mWorkAddress = "null";
				mTempUser.mWorkAddressLat = 0;
				mTempUser.mWorkAddressLng = 0;
				mWorkRemove.setVisibility(View.INVISIBLE);
			}
		});
    	
    	// Shows each remove button only when its address text differs from the placeholder, which
    	// happens when a stored address was filled in above.
    	if(mHomeTextView.getText().toString().equals("点击设置")) {
    		mHomeRemove.setVisibility(View.INVISIBLE);
    	}
    	else {
    		mHomeRemove.setVisibility(View.VISIBLE);
    	}
    	
    	if(mWorkTextView.getText().toString().equals("点击设置")) {
    		mWorkRemove.setVisibility(View.INVISIBLE);
    	}
    	else {
    		mWorkRemove.setVisibility(View.VISIBLE);
    	}
	}
	
	public Handler mainActHandler;
	
	/**
	 * Submits the edits automatically when the screen is left, without the progress dialog. The
	 * reply can then arrive after getActivity() returns null.
	 */
	public void onDetach() {
		super.onDetach();
		core_doUserEdit();
	}
	
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(reactionFromLocationProcess);
	}
	
	private class ReactionFromLocationSelectProcess extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "from" value other than "home" or "work" is ignored. Latitude and longitude arrive
			// as strings and are parsed to doubles for the copy.
			if(intent.getAction().equals("com.gartetia.taxi.locationselect")) {
				String from = intent.getStringExtra("from");
				LocationItem li = (LocationItem)intent.getSerializableExtra("location");
				
				if(from.equals("home")) {
					mHomeTextView.setText(li.pos);
					
					mTempUser.mAddress = li.pos;
					mTempUser.mAddressLat = Double.parseDouble(li.lati);
					mTempUser.mAddressLng = Double.parseDouble(li.logi);
					
					// If the picked position text equals the placeholder, the remove button is
					// hidden.
					if(!mHomeTextView.getText().toString().equals("点击设置")) {
						mHomeRemove.setVisibility(View.VISIBLE);
			    	}
					else {
						mHomeRemove.setVisibility(View.INVISIBLE);
					}
				}
				else if(from.equals("work")) {
					mWorkTextView.setText(li.pos);
					
					mTempUser.mWorkAddress = li.pos;
					mTempUser.mWorkAddressLat = Double.parseDouble(li.lati);
					mTempUser.mWorkAddressLng = Double.parseDouble(li.logi);
					
					if(!mWorkTextView.getText().toString().equals("点击设置")) {
						mWorkRemove.setVisibility(View.VISIBLE);
			    	}
					else {
						mWorkRemove.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * 异步化任务并激活核心层
	 */
	private void core_doUserEdit() {
		// Runs the core call off the calling thread. The request is built from the stored user's
		// token and the edited copy, and the reply comes back through onCoreMsg.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJUserEdit(MyActivity.this, app.mCoreData, 
					AppUtils.getDoDJUserEdit(app.getAppData().mCurrentUser.mToken, mTempUser));
			}
		}).start();
	}
	
	@Override
	public void onCoreMsg(CoreMsg cmsg) {
		// A cancelled request leaves the dialog alone and sends nothing to handler.
		if(mIsRequestCanceled == true) {
			return;
		}
		// Closes the dialog here, on whatever thread the core layer calls back on, before the UI
		// work is posted to handler.
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		Message message = new Message();
		message.what = cmsg.mEventType;
		// Only event type 439 is handled. Code 200 forwards the reply object as arg1 1, and any
		// other code forwards the error text as arg1 2.
		if(cmsg.mEventType == 439) {
			if(cmsg.mEventCode == 200) {
				message.arg1 = 1;
				message.obj = cmsg.mEventObject;
				handler.sendMessage(message);
			} 
			else {
				message.arg1 = 2;
				message.obj = cmsg.mEventMsg;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * 异步消息转发，设定你在该页面关注的消息，以便对消息进行处理
	 */
	Handler handler = new Handler() {
		// Runs on the looper this Handler was bound to when the fragment was built, which is where
		// view updates happen.
		public void handleMessage(Message msg) {
			if(msg.what == 439) {
				if(msg.arg1 == 1) {
					//解析数据
					CEDJDataBox box = (CEDJDataBox)msg.obj;
					// The stored user is replaced and persisted before the activity check, so a
					// submit made on detach still updates the saved data.
					app.getAppData().mCurrentUser = box.mUser;
                    app.getAppData().saveDefault_info(app.getApplicationContext());
                    if (getActivity() == null) return; // saved on leaving: the screen is gone
                    AppUtils.toastMessageLong(getActivity(), "保存成功");
					// Refreshes the name and gender views from the server's copy, using the same
					// rules as onViewCreated.
					if(app.getAppData().mCurrentUser.mName != null &&
						app.getAppData().mCurrentUser.mName.length() > 0) {
						mNameEditText.setText(app.getAppData().mCurrentUser.mName);
					}
					
					if(app.getAppData().mCurrentUser.mGender != null && 
						app.getAppData().mCurrentUser.mGender.length() > 0) {
						if(app.getAppData().mCurrentUser.mGender.equals("1")) {
							mSexTextView.setText(sexs[0]);
				        }
				        else {
				        	mSexTextView.setText(sexs[1]);
				        }
					}
					
					// Tells the owner of mainActHandler that the profile changed. That field is
					// public and has to be assigned before a successful reply arrives.
					Message message = new Message();
					message.what = 50;
					mainActHandler.sendMessage(message);
				}
				else if(msg.arg1 == 2) {
					//进行提示
					if (getActivity() == null) return;
					// On failure, the server's message is shown as a toast and mTempUser keeps the
					// unsaved edits.
					AppUtils.toastMessageLong(getActivity(), (String)msg.obj);
				}
			}
		}
	};
}
