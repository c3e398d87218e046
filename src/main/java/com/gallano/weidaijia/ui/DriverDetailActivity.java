/*
 * Shows one driver's profile, star rating, status, distance and reviews, and lets a logged-in user
 * book that driver with an optional coupon. The partner passed in the launching intent is drawn at
 * once by initControls. onResume then starts a background thread that asks CoreLayer for fresh
 * partner data with comments. Results come back through onCoreMsg, which turns each CoreMsg into a
 * Message keyed by event type and posts it to mHandler, so view changes run on the main thread.
 * Event 514 refreshes the profile and the review list. Event 414 reports an order started from the
 * call button and opens the order screen on success.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJComment;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPartner;
import com.gartetia.taxi.core.entity.CECkdCoupon;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.tools.cache.ImageLoader;
import com.gallano.weidaijia.ui.yhj.YhjAct;
import com.gallano.weidaijia.ui.yhj.YhjChooseAct;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.widget.PullToRefreshListView;
import com.chinamworld.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DriverDetailActivity extends BaseActivity implements CoreMsgListener {
    /**
     * Driver being shown. It starts as the intent's "driver_detail" extra and is replaced by the
     * server copy when event 514 succeeds. Every render in initControls dereferences it, so it
     * must be non-null before initControls runs.
     */
    private CEDJPartner mPartner;
    private ProgressDialog mProgressDialog;
    private PullToRefreshListView commentPlv;
    private CommentPlvAdapter mCommentPlvAdapter;
    /**
     * Latest review list. onCoreMsg writes it and the 514 handler branch passes it to the adapter,
     * which keeps that same list object rather than a copy.
     */
    private List<CEDJComment> mComments;
    private MainApp mMainApp;
    /**
     * Created in initVars, which runs from onCreate on the main thread, so handleMessage and all
     * the view changes it makes run on the UI thread.
     */
    private Handler mHandler;
    private Dialog yesnoDialog;

    /**
     * Fetches partner details with comments. It runs on a new Thread from onResume and from
     * pull-to-refresh, and its result arrives as event 514.
     */
    private Runnable partnerRunnable;
    private Runnable updateCommentRunnable;

    private TextView nameTv;
    private TextView levelTv;
    private LinearLayout noDataLayout;
    private LinearLayout levelLl;
    private ImageView driverImage;
    private ImageView driverStatue;
    private TextView driverDistance;
    private TextView driverHome;
    private TextView driverYear;
    private Button callBtn;
    private TextView yhjTextV;
    private View yhjAllV;
    private View yhjSepV;

    private ImageLoader mImageLoader;
    private ActionBar actionBar;

    /**
     * Coupon choice is reset only here, once per screen creation. A coupon picked in the chooser
     * screen therefore survives the return through onResume, but a fresh visit starts from a
     * cleared selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("司机信息");

        mMainApp = (MainApp) getApplication();

        mMainApp.getAppData().yhjData.clearChoosenCoupons();
        mMainApp.getAppData().yhjData.chooseYhq();

        mImageLoader = new ImageLoader(this);

        // initVars must come first: initControls reads mPartner and binds mCommentPlvAdapter, and
        // both are set in initVars.
        initVars();
        initControls();
        // This dialog stays up until the first 414 or 514 message dismisses it. setCancelable lets
        // the user back out with the back key if no reply arrives.
        mProgressDialog = ProgressDialog.show(AppUtils.getLightThemeDialogContext(this), "请等待", "数据加载中... ", true, false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Refreshes the coupon row from the shared coupon data. It runs from onResume, so the label
     * reflects whatever was chosen in the coupon screens after returning here.
     */
    private void initYhj() {
        int choosenYhjCount = mMainApp.getAppData().yhjData.getCurrentChoosenYhjCount();

        yhjAllV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least one valid coupon, the chooser opens with count 1, matching the
                // single driver booked here. With none, the coupon list screen opens flagged as
                // coming from coupon selection.
                if (mMainApp.getAppData().yhjData.validYhjS.size() > 0) {
                    Intent intent = new Intent(DriverDetailActivity.this, YhjChooseAct.class);
                    intent.putExtra("count", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DriverDetailActivity.this, YhjAct.class);
                    intent.putExtra("is_from_choose_yhq",true);
                    startActivity(intent);
                }
            }
        });

        // Label choice. No valid coupons shows a bind prompt. Otherwise a chosen count of 0 asks
        // to pick one, 1 shows that coupon's value inline, and 2 or more shows the count, e.g.
        // "已选定3张优惠券" when three are chosen.
        if (mMainApp.getAppData().yhjData.validYhjS.size() == 0) {
            yhjTextV.setTextColor(Color.parseColor("#26ACE9"));
            yhjTextV.setText("有优惠券？这里绑定");
        } else {
            if (choosenYhjCount == 0) {
                yhjTextV.setTextColor(Color.parseColor("#666666"));
                yhjTextV.setText(Html.fromHtml("选择优惠券"));
            } else if (choosenYhjCount == 1) {
                CECkdCoupon coupon = mMainApp.getAppData().yhjData.getCurrentChoosenCoupon();
                yhjTextV.setTextColor(Color.parseColor("#666666"));
                yhjTextV.setText(Html.fromHtml("优惠券立减 <font color=\"#5cc1ee\">" + coupon.mCouponValue + "元</font>"));
            } else if (choosenYhjCount > 1) {
                yhjTextV.setTextColor(Color.parseColor("#666666"));
                yhjTextV.setText(Html.fromHtml("已选定<font color=\"#5cc1ee\">" + choosenYhjCount + "</font>张优惠券"));
            }
        }
    }

    /**
     * Builds the non-view state: the empty comment list, the adapter, the two request runnables
     * and the main-thread handler that consumes core events.
     */
    @Override
    public void initVars() {
        mComments = new ArrayList<CEDJComment>();
        mCommentPlvAdapter = new CommentPlvAdapter(this);
        mMainApp = (MainApp) getApplication();
        Intent intent = getIntent();
        // A missing extra leaves mPartner null. initControls, which runs right after, needs a
        // partner, so the launcher must supply "driver_detail".
        if (intent != null) {
            mPartner = (CEDJPartner) intent.getSerializableExtra("driver_detail");
        }
        partnerRunnable = new Runnable() {

            @Override
            public void run() {
                // Coordinates are sent as strings built by concatenation, and the request is tied
                // to the current user's token and this driver's id.
                CoreLayer.getInstance().getPartner(DriverDetailActivity.this, mMainApp.mCoreData, AppUtils.getDoDJPartner(
                        mMainApp.getAppData().mCurrentUser.mToken
                        , mPartner.mID
                        , "" + mMainApp.getAppData().mGeoLatitude
                        , "" + mMainApp.getAppData().mGeoLongitude));
            }
        };
        updateCommentRunnable = new Runnable() {

            @Override
            public void run() {
                CoreLayer.getInstance().getDJComments(DriverDetailActivity.this, mMainApp.mCoreData, AppUtils.getDoDJComments(
                        mMainApp.getAppData().mCurrentUser.mToken
                        , mPartner.mID));
            }
        };
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // order placed
                    case 414: {
                        // The dialog is nulled after dismissal so later messages skip it. Placing
                        // an order creates a new one.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        // Here arg1 carries the code set in onCoreMsg: 0 means success, 1 means
                        // server code 8010 (send the user to login with the message), and anything
                        // else is shown as a toast.
                        if (msg.arg1 == 0) {
                            CEDJDataBox dataBox = (CEDJDataBox) msg.obj;
                            // On success, the order is stored in app data and becomes the current
                            // order before CallOrderActivity opens. finish() then removes this
                            // screen from the back stack.
                            if (dataBox != null && dataBox.mUserOrder != null) {
                                mMainApp.getAppData().changeOrderInfo(mMainApp.getApplicationContext(),dataBox.mUserOrder);
                                mMainApp.getAppData().mCurrentOrderID = dataBox.mUserOrder.mOrder.mID;
                                Intent intent = new Intent(DriverDetailActivity.this, CallOrderActivity.class);
                                intent.putExtra("dataBox", dataBox);
                                intent.putExtra("count", 1);
                                startActivity(intent);
                                finish();
                            }
                        } else if (msg.arg1 == 1) {
                            AppUtils.gotoLogin(DriverDetailActivity.this, (String) msg.obj);
                        } else {
                            AppUtils.toastMessageLong(DriverDetailActivity.this, (String) msg.obj);
                        }
                    }
                    break;
                    // partner details with comments
                    case 514: {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if (msg.arg1 == 0) {
                            // mComments was already replaced in onCoreMsg before this message was
                            // posted. An empty list swaps the list view for the no-data layout.
                            if (mComments.size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                commentPlv.setVisibility(View.VISIBLE);
                                mCommentPlvAdapter.updateAdapter(mComments);
                                commentPlv.setAdapter(mCommentPlvAdapter);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                commentPlv.setVisibility(View.GONE);
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            commentPlv.setVisibility(View.GONE);
                            AppUtils.toastMessageLong(DriverDetailActivity.this, (String) msg.obj);
                        }
                        // Stops the pull-to-refresh spinner whether the fetch succeeded or failed.
                        commentPlv.onRefreshComplete();
                        // Re-renders the profile from the mPartner that onCoreMsg just replaced.
                        // initControls is written to be re-run: it clears the star row and adds a
                        // footer only once.
                        initControls();
                    }

                    break;
                }
            }
        };
    }

    /**
     * Every return to this screen refreshes the coupon label and fetches the partner again. The
     * first resume after onCreate therefore makes the initial network request.
     */
    @Override
    public void onResume() {
        super.onResume();
        initYhj();
        new Thread(partnerRunnable).start();
    }

    /**
     * Binds every view to mPartner. It runs from onCreate and again after each 514 reply, so each
     * step must tolerate repetition: views are looked up again and listeners are replaced.
     */
    @Override
    public void initControls() {
        yhjTextV = (TextView) findViewById(R.id.booking_yhj_text);
        yhjAllV = findViewById(R.id.booking_yhj_all);
        yhjSepV = findViewById(R.id.yhj_sep);

        nameTv = (TextView) findViewById(R.id.detail_driver_name);
        nameTv.setText(mPartner.mName);
        noDataLayout = (LinearLayout) findViewById(R.id.driver_no_data);

        // Star row from a decimal rating. Whole stars come from the floor, and a fractional part
        // of at least 0.5 turns the next star half. For 3.6 that gives on, on, on, half, off. For
        // 4.2 it gives four on and one off. For 5.0 all five are on and the half branch is never
        // reached.
        int leveli = (int) Math.floor(mPartner.mLevel2);
        boolean isFloat = false;
        if (mPartner.mLevel2 >= Math.floor(mPartner.mLevel2) + 0.5) {
            isFloat = true;
        }
        levelLl = (LinearLayout) findViewById(R.id.detail_driver_level);
        // Stars are appended below, so earlier ones are removed first or repeated renders would
        // grow the row past five.
        levelLl.removeAllViews();
        for (int i = 0; i != 5; i++) {
            if (i < leveli) {
                ImageView image = new ImageView(this);
                image.setImageResource(R.drawable.star_on);
                levelLl.addView(image);
            } else if (i == leveli) {
                ImageView image = new ImageView(this);
                if (isFloat) {
                    image.setImageResource(R.drawable.star_half);
                } else {
                    image.setImageResource(R.drawable.star_off);
                }
                levelLl.addView(image);
            } else {
                ImageView image = new ImageView(this);
                image.setImageResource(R.drawable.star_off);
                levelLl.addView(image);
            }
        }

        levelTv = (TextView) findViewById(R.id.detail_driver_level1);
        levelTv.setText(mPartner.mLevel2 + "");

        driverStatue = (ImageView) findViewById(R.id.detail_driver_status);
        // Status drives both the icon and the coupon row. A working driver hides the coupon row,
        // an online driver shows it, and any other status leaves the row's visibility as it was.
        if (mPartner.mStatus.equalsIgnoreCase("working")) {
            driverStatue.setImageResource(R.drawable.nearby_list_status_busy);

            yhjAllV.setVisibility(View.GONE);
            yhjSepV.setVisibility(View.GONE);
        } else if (mPartner.mStatus.equalsIgnoreCase("online")) {
            driverStatue.setImageResource(R.drawable.nearby_list_status_free);

            yhjAllV.setVisibility(View.VISIBLE);
            yhjSepV.setVisibility(View.VISIBLE);
        } else {
            if (mPartner.mStatus.equalsIgnoreCase("offline")) {

            }
        }
        driverImage = (ImageView) findViewById(R.id.detail_driver_image);
        driverImage.setTag(mPartner.mAvatar);
        mImageLoader.DisplayImage(mPartner.mAvatar, driverImage, false);

        callBtn = (Button) findViewById(R.id.detail_driver_call);
        // This match is case-sensitive, unlike the icon check above: only "online"/"ONLINE" and
        // "offline"/"OFFLINE" are recognised. Any other status, including mixed case, gets the
        // disabled in-service label.
        if (mPartner.mStatus.equals("online") || mPartner.mStatus.equals("ONLINE")) {
            callBtn.setEnabled(true);
            callBtn.setText("来为我代驾");
            callBtn.setBackgroundResource(R.drawable.custom_s_button_bg);
            callBtn.setTextColor(getResources().getColor(R.color.white));
        } else if (mPartner.mStatus.equals("offline") || mPartner.mStatus.equals("OFFLINE")) {
            callBtn.setEnabled(false);
            callBtn.setText("司机已下线");
            callBtn.setBackgroundResource(R.drawable.btn_driver_detail_disable);
            callBtn.setTextColor(getResources().getColor(R.color.code_orange));
        } else {
            callBtn.setEnabled(false);
            callBtn.setText("司机服务中");
            callBtn.setBackgroundResource(R.drawable.btn_driver_detail_disable);
            callBtn.setTextColor(getResources().getColor(R.color.code_orange));
        }

        callBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-in users confirm in a dialog before an order is sent. Other users get the
                // login prompt instead.
                if (mMainApp.getAppData().isLogin()) {
                    new AlertDialog.Builder(DriverDetailActivity.this)
                            .setTitle("提示")
                            .setMessage("确认现在需要代驾吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The request runs on its own thread and its reply arrives as
                                    // event 414. The progress dialog shown right after is
                                    // dismissed by the 414 handler branch.
                                    core_doDJOrder(mPartner.mID);
                                    mProgressDialog = ProgressDialog.show(AppUtils.getLightThemeDialogContext(DriverDetailActivity.this), "请等待", "数据传送中... ", true, false);
                                    mProgressDialog.setCancelable(true);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    AppUtils.isLoginDialog(DriverDetailActivity.this);
                }
            }
        });

        driverDistance = (TextView) findViewById(R.id.detail_driver_distance);
        driverHome = (TextView) findViewById(R.id.detail_driver_home);
        driverYear = (TextView) findViewById(R.id.detail_driver_times);

        // -1 marks an unknown distance. Otherwise the value is treated as metres and shown in km
        // with one decimal, e.g. 1840 becomes "1.8km".
        if (mPartner.mDistance == -1) {
            driverDistance.setText("未知");
        } else {
            driverDistance.setText(String.format("%.1fkm", mPartner.mDistance / 1000.));
        }
        driverHome.setText(mPartner.mDomicile);
        driverYear.setText(mPartner.mYear + "年");

        commentPlv = (PullToRefreshListView) findViewById(R.id.comment_plv);
        ViewUtil.initListView(commentPlv);
        // Adds a 20-pixel spacer footer only when none exists, so repeated initControls calls do
        // not stack footers.
        if (commentPlv.getFooterViewsCount() == 0) {
            View foot = new View(this);
            foot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
            commentPlv.addFooterView(foot);
        }
        commentPlv.setAdapter(mCommentPlvAdapter);
        // Pull-to-refresh reruns the same partner request. Its 514 reply ends the refresh through
        // onRefreshComplete.
        commentPlv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new Thread(partnerRunnable).start();
            }
        });
    }

    /**
     * Review list adapter. Its own mComments hides the activity field of the same name and only
     * changes through updateAdapter.
     */
    class CommentPlvAdapter extends BaseAdapter {
        private Context mContext;
        private List<CEDJComment> mComments;

        public CommentPlvAdapter(Context context) {
            mContext = context;
            mComments = new ArrayList<CEDJComment>();
        }

        /**
         * A null list is ignored and the previous rows stay. Otherwise the adapter keeps the given
         * list object and redraws.
         */
        public void updateAdapter(List<CEDJComment> newComments) {
            if (newComments != null) {
                mComments = newComments;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mComments.size();
        }

        @Override
        public Object getItem(int position) {
            return mComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated each time and convertView is never reused. Because stars are
            // appended to comment_level, a reused row would otherwise keep the old stars.
            View commentV = LayoutInflater.from(mContext).inflate(R.layout.list_driver_comment_item, null);
            // mAction is the review score as a whole-number string. A non-numeric value makes
            // parseInt throw. A score of 4 shows four filled stars and the hidden text "4.0",
            // coloured blue because it is 3 or more.
            int leveli = Integer.parseInt(mComments.get(position).mAction);
            TextView levelTv1 = (TextView) commentV.findViewById(R.id.detail_driver_level2);
            levelTv1.setText(mComments.get(position).mAction + ".0");
            levelTv1.setVisibility(View.GONE);
            if (leveli >= 3) {
                levelTv1.setTextColor(mContext.getResources().getColor(R.color.code_blue));
            } else {
                levelTv1.setTextColor(mContext.getResources().getColor(R.color.code_orange));
            }
            LinearLayout levelLl = (LinearLayout) commentV.findViewById(R.id.comment_level);
            for (int i = 0; i != 5; i++) {
                if (i < leveli) {
                    ImageView image = new ImageView(mContext);
                    image.setImageResource(R.drawable.star_on);
                    levelLl.addView(image);
                } else {
                    ImageView image = new ImageView(mContext);
                    image.setImageResource(R.drawable.star_off);
                    levelLl.addView(image);
                }
            }
            TextView timeTv = (TextView) commentV.findViewById(R.id.comment_time);
            // mTime is in seconds and is converted to milliseconds for DateFormat. "hh" is the
            // 12-hour clock with no AM/PM marker.
            timeTv.setText(DateFormat.format("yyyy-MM-dd hh:mm", mComments.get(position).mTime * 1000L) + "");
            TextView contentTv = (TextView) commentV.findViewById(R.id.comment_content);
            contentTv.setText(mComments.get(position).mContent);
            return commentV;
        }
    }

    /**
     * Called by CoreLayer when a request finishes. It converts the event into a Message whose what
     * is the event type and whose arg1 is a status code, and it sets the data fields before
     * posting so the handler reads the new values.
     */
    @Override
    public void onCoreMsg(CoreMsg cmsg) {
        Message msg = new Message();
        msg.what = cmsg.mEventType;
        if (cmsg.mEventType == 417) {
            if (cmsg.mEventCode == 200) {
                msg.arg1 = 0;
                CEDJDataBox dataBox = (CEDJDataBox) cmsg.mEventObject;
                // For event 417, only a 200 reply replaces the comment list. Any other code posts
                // arg1 1 with the server message.
                mComments = dataBox.mCommentList;
            } else {
                msg.arg1 = 1;
                msg.obj = cmsg.mEventMsg;
            }
            mHandler.sendMessage(msg);
        } else if (cmsg.mEventType == 414) {
            if (cmsg.mEventCode == 200) {
                msg.arg1 = 0;
                msg.obj = cmsg.mEventObject;
            } else {
                // For orders, 8010 gets its own arg1 value so the handler sends the user to login.
                // Other failures get 2 and are only toasted.
                if (cmsg.mEventCode == 8010) {
                    msg.arg1 = 1;
                    msg.obj = cmsg.mEventMsg;
                } else {
                    msg.arg1 = 2;
                    msg.obj = cmsg.mEventMsg;
                }
            }
            mHandler.sendMessage(msg);
        } else if (cmsg.mEventType == 514) {
            if (cmsg.mEventCode == 200) {
                msg.arg1 = 0;
                CEDJDataBox dataBox = (CEDJDataBox) cmsg.mEventObject;
                // A 200 reply replaces both the comments and the partner before posting. The
                // handler then redraws the whole profile from them.
                mComments = dataBox.mCommentList;
                mPartner = dataBox.mPartner;
            } else {
                msg.arg1 = 1;
                msg.obj = cmsg.mEventMsg;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Clears the image cache and drops the loader before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (mImageLoader != null) {
            mImageLoader.clearCache();
            mImageLoader = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the order form for one driver and sends it on a background thread. The reply returns
     * to onCoreMsg as event 414.
     */
    private void core_doDJOrder(long taxiID) {
        final String mobile = mMainApp.getAppData().mCurrentUser.mMobile;
        final String token = mMainApp.getAppData().mCurrentUser.mToken;
        // The uid field is filled with the user's token.
        final String uid = token;
        final String latitude = "" + mMainApp.getAppData().mGeoLatitude;
        final String longitude = "" + mMainApp.getAppData().mGeoLongitude;
        final String pos = mMainApp.getAppData().mGeoPos;
        final String num = "1";
        final String taxi_id = "" + taxiID;
        // The coupon comes from the shared selection shown in the coupon row, so the order uses
        // whatever was chosen there.
        final String coupon_code = mMainApp.getAppData().yhjData.getCurrentChoosenYhj();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("mobile", mobile);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("pos", pos);
        params.put("num", num);
        params.put("taxi_id", taxi_id);
        params.put("coupon_code", coupon_code);

        // doDJOrder runs off the UI thread. The params map is built fully before the thread starts
        // and is not changed afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreLayer.getInstance().doDJOrder(DriverDetailActivity.this, mMainApp.mCoreData, params);
            }
        }).start();
    }

}
