/*
 * Shows the invite screen: the current user's invite code, plus buttons that share an invite text
 * through the Sina share screen, Weixin (friend or timeline) or SMS. onViewCreated binds the views
 * and click handlers, then starts a thread that calls CoreLayer.doDJGetText with mCoreListener.
 * That listener hands the result to mHandler as message 1 (success) or 2 (failure), and the
 * handler switches between the loading, content and no-data layouts and stores shareText. Every
 * share action returns early until shareText is set, so taps made before a successful fetch do
 * nothing.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

public class InviteFragement extends RootFragment{
    private TextView inviteCode;
    private LinearLayout shareWeibolLayout ;
    private LinearLayout shareWeixinLayout ;
    private LinearLayout shareSmslLayout ;
    private LinearLayout loadingPb;
    private ScrollView mainLinearLayout;
    private LinearLayout noDataLayout;
    
    private ActionBar actionBar;
    private MainApp mMainApp;
    
    /**
     * Invite text from the core layer. It stays null until mHandler gets a successful result with
     * a non-null data box, and each share handler checks it before use.
     */
    private CEDJText shareText = null;
    private WeixinUtil shareWeixin;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inviteCode = (TextView)view.findViewById(R.id.share_invitation_code);
        mMainApp = (MainApp) getActivity().getApplication();
        shareWeibolLayout = (LinearLayout)view.findViewById(R.id.share_weibo);
        shareWeixinLayout = (LinearLayout)view.findViewById(R.id.share_weixin);
        shareSmslLayout = (LinearLayout)view.findViewById(R.id.share_sms);
        loadingPb = (LinearLayout) view.findViewById(R.id.invite_loading_pb);
        mainLinearLayout = (ScrollView) view.findViewById(R.id.invite_main_layout);
        noDataLayout = (LinearLayout) view.findViewById(R.id.invite_no_data);
        actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("邀请好友");
        
        shareWeixin = new WeixinUtil(getActivity());
        // The code comes from the user already stored in the app data, not from the background
        // fetch, so it shows at once.
        inviteCode.setText(mMainApp.getAppData().mCurrentUser.mInviteCode);
        shareWeibolLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Nothing to share yet: the fetch is still running, has failed, or returned no
                // data box.
                if (shareText == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),SinaShareActivity.class);
                // The whole CEDJText object goes into the intent, so the receiving activity must
                // read it back under the key share_message.
                intent.putExtra("share_message",shareText);
                startActivity(intent);
            }
        });
        shareWeixinLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                final String[] items = new String[] { "分享给微信好友", "分享到微信朋友圈" };
                        new AlertDialog.Builder(getActivity())
                                .setTitle("微信分享")
                                .setItems(items, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // The dialog can be opened before the text arrives, so the
                                        // null check is made when an item is picked, not when the
                                        // button is tapped.
                                        if (shareText == null) {
                                            return;
                                        }
                                        // Index 0 is the first item (friend) and any other index
                                        // the second (timeline); they pass target 1 and 2 to
                                        // sendText.
                                        if (arg1 == 0) {
                                            if (!shareWeixin.isWXAppInstall()) {
                                                AppUtils.toastMessageShort(getActivity(), getActivity()
                                                        .getResources().getString(R.string.weixin_noinstall));
                                                return;
                                            }
                                            shareWeixin.sendText(shareText.mInviteText, 1);
                                        } else {
                                            if (!shareWeixin.isWXAppInstall()) {
                                                AppUtils.toastMessageShort(getActivity(), getActivity()
                                                        .getResources().getString(R.string.weixin_noinstall));
                                                return;
                                            }
                                            
                                            // A false result from sendText is reported to the user
                                            // as a client too old for timeline sharing.
                                            if (!shareWeixin
                                                    .sendText(shareText.mInviteText, 2)) {
                                                AppUtils.toastMessageLong(
                                                        getActivity(),
                                                        "发送失败，可能您的微信版本过低，无法使用朋友圈功能，请升级");
                                            }
                                        }
                                    }
                                })
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                    // Cancel needs no work of its own, because an AlertDialog
                                    // closes itself when one of its buttons is pressed.
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                       
                                    }
                                }).show();
            }
        });
        
        shareSmslLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if (shareText == null) {
                    return;
                }
                // The sms_body extra prefills the message, and the vnd.android-dir/mms-sms type
                // aims the intent at a messaging composer.
                Intent intent = new Intent(Intent.ACTION_VIEW);  
                intent.putExtra("sms_body", shareText.mInviteText);   
                intent.setType("vnd.android-dir/mms-sms");   
                // The intent is resolved before startActivity so that a device with no matching
                // app gets a toast instead of an exception from startActivity.
                List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, 0);

                if (activities.size() > 0) {
                    startActivity(intent);
                } else {
                    AppUtils.toastMessageLong(getActivity(), "您的设备不支持发送短信！");
                }
            }
        });
        
        
        // The network request runs on a plain thread, and its result comes back through
        // mCoreListener and mHandler.
        new Thread(mReceiveShareMessage).start();
    }
    
    private Runnable mReceiveShareMessage = new Runnable() {
        
        @Override
        public void run() {
            // Sends the current user's token together with the fixed argument "0". The reply
            // arrives asynchronously in mCoreListener.
            CoreLayer.getInstance().doDJGetText(mCoreListener, mMainApp.mCoreData, AppUtils.doDJGetTextParams(mMainApp.getAppData().mCurrentUser.mToken,"0"));            
        }
    };
    
    private CoreMsgListener mCoreListener = new CoreMsgListener() {
        
        @Override
        public void onCoreMsg(CoreMsg a_cmsg) {
            Message message = new Message();
            // Only event type 432 is handled and every other event is ignored. Code 200 becomes
            // message 1 carrying the data box; any other code becomes message 2 carrying the error
            // text.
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
    
    /**
     * The Handler binds to the looper of the thread that constructs the fragment, which lets
     * handleMessage update views that the listener thread must not touch.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 1){
                loadingPb.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // The content layout is shown even when the box is null; in that case shareText
                // stays null and the share buttons do nothing.
                CEDJDataBox box = (CEDJDataBox) msg.obj;
                if(box!=null){
                    shareText = box.mTipText;
                }
            }else if(msg.what == 2){
                // On failure the core message's error text is toasted, and the no-data layout
                // replaces both the spinner and the content.
                AppUtils.toastMessageShort(getActivity(), "获取失败："+(String)msg.obj);
                loadingPb.setVisibility(View.GONE);
                mainLinearLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        
    };
    
    /**
     * Inflates without attaching to the container, because the fragment manager adds the view
     * itself; onViewCreated then looks up its children.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.activity_invite, container, false);
    }
}
