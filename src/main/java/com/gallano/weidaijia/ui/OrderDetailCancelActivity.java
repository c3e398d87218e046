/*
 * Shows the details of a cancelled order that arrives as a serialized extra. onCreate sets the
 * layout first, then initVars reads the order and sets up the action bar, and initControls binds
 * the views and fills them. Fields every order has are always written. The cancel reason, discount
 * and driver phone rows appear only when their text is non-empty. The order_type switch picks
 * which time and car rows to reveal, using the small layout helpers, and sets the type label. One
 * shared click listener switches on the view ID: it dials the driver, opens UserEvaluateActivity
 * with the order ID, or opens PriceSwitchActivity with a price key chosen by order type.
 */
package com.gallano.weidaijia.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;

/**
 * 已销单订单详情页面
 */
public class OrderDetailCancelActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * In android DateFormat "kk" is the hour from 1 to 24, and "yy" is a two-digit year.
     */
    private final String DATE_FORMAT = "yy-MM-dd kk:mm";
    /**
     * Date only; used for training orders.
     */
    private final String DATE_FORMAT_1 = "yy-MM-dd";
    private final String TIP_LOADING = "数据加载中，请稍等...";

    /**
     * Read in initVars and dereferenced in initControls without a null check, so the
     * "order_detail_cancel" extra must be present.
     */
    private CEDJOrderInfo mOrder;
    private MainApp mMainApp;
    private ActionBar actionBar;

    private TextView  orderIdTv, orderStatue, cancelReasonTv, orderTimeTv,orderTypeTv, discountTv, driverTelTv, carTypeTv;
    private TextView orderDateTv,
                             trainPeriodTv,         startTimeTv, endTimeTv, startLocTv;
    /**
     * The code only ever sets these optional rows VISIBLE, so any row it does not reveal keeps the
     * visibility the layout gives it.
     */
    private LinearLayout  orderDateParentLl,
                                  trainPeriodParentLl,        startTimeParentLl, endTimeParentLl;

    private LinearLayout driverTelLayout;
    private LinearLayout carTypeParentLl;
    private LinearLayout cancelReasonLayout;
    private LinearLayout discountParentLl;

    private Button commentIBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initControls, because every findViewById depends on it.
        setContentView(R.layout.activity_order_detail_cancel);
        initVars();
        initControls();
    }
    @Override
    public void initVars() {
        // The key must match the one the sending activity used with putExtra.
        mOrder = (CEDJOrderInfo) getIntent().getSerializableExtra("order_detail_cancel");
        mMainApp = (MainApp) getApplication();
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("行程信息");
    }
    @Override
    public void initControls() {
        commentIBtn = (Button) findViewById(R.id.comment_ibtn);
        commentIBtn.setOnClickListener(mClickListener);
        orderIdTv = (TextView) findViewById(R.id.order_cancel_order_id_tv);
        orderStatue = (TextView) findViewById(R.id.order_cancel_order_status_tv);
        cancelReasonLayout = (LinearLayout) findViewById(R.id.order_cancel_order_reason_layout);
        cancelReasonTv = (TextView) findViewById(R.id.order_cancel_order_reason_tv);
        orderTimeTv = (TextView) findViewById(R.id.order_cancel_order_time_tv);
        orderTypeTv = (TextView) findViewById(R.id.order_cancel_order_type_tv);
        discountParentLl = (LinearLayout) findViewById(R.id.order_cancel_discount_parent_ll);
        discountTv = (TextView) findViewById(R.id.order_cancel_discount_tv);
        driverTelLayout = (LinearLayout) findViewById(R.id.order_cancel_driver_tel_layout);
        driverTelTv = (TextView) findViewById(R.id.order_cancel_driver_tel_tv);
        // Draws the phone number underlined; the same view also receives mClickListener.
        driverTelTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        driverTelTv.setOnClickListener(mClickListener);
        carTypeParentLl = (LinearLayout) findViewById(R.id.order_cancel_car_type_parent_ll);
        carTypeTv = (TextView) findViewById(R.id.order_cancel_car_type_tv);
        orderDateParentLl = (LinearLayout) findViewById(R.id.order_cancel_order_date_parent_ll);
        orderDateTv = (TextView) findViewById(R.id.order_cancel_order_date_tv);
        trainPeriodParentLl = (LinearLayout) findViewById(R.id.order_cancel_train_period_parent_ll);
        trainPeriodTv = (TextView) findViewById(R.id.order_cancel_train_period_tv);
        startTimeParentLl = (LinearLayout) findViewById(R.id.order_cancel_start_time_parent_ll);
        startTimeTv = (TextView) findViewById(R.id.order_cancel_start_time_tv);
        endTimeParentLl = (LinearLayout) findViewById(R.id.order_cancel_end_time_parent_ll);
        endTimeTv = (TextView) findViewById(R.id.order_cancel_end_time_tv);
        startLocTv = (TextView) findViewById(R.id.order_cancel_start_loc_tv);

        // Concatenating with "" makes a String, so setText shows the number as text rather than
        // treating an int as a resource ID.
        orderIdTv.setText(mOrder.mOrder.mNO + "");
        // Any other status leaves the status text as the layout sets it.
        if (mOrder.mOrder.mOrderStatus.equals("CANCEL")) {
            orderStatue.setText("司机已销单");
        } else if (mOrder.mOrder.mOrderStatus.equals("CANCEL2")) {
            orderStatue.setText("客服已销单");
        }
        if (mOrder.mOrder.mCancelComment != null && !mOrder.mOrder.mCancelComment.equals("")) {
            cancelReasonLayout.setVisibility(View.VISIBLE);
            cancelReasonTv.setText(mOrder.mOrder.mCancelComment);
        }
        // The stored times are in seconds; multiplying by 1000L gives milliseconds as a long, so
        // 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
        orderTimeTv.setText(DateFormat.format(DATE_FORMAT,  mOrder.mOrder.mCallTime * 1000L));
        // Empty and null are treated alike, and in either case the row stays as laid out.
        if (mOrder.mOrder.mDiscountDesc != null && !mOrder.mOrder.mDiscountDesc.equals("")) {
            discountTv.setText(mOrder.mOrder.mDiscountDesc);
            discountParentLl.setVisibility(View.VISIBLE);
        }
        if (mOrder.mPartner.mMobile != null && !mOrder.mPartner.mMobile.equals("")) {
            driverTelLayout.setVisibility(View.VISIBLE);
            driverTelTv.setText(mOrder.mPartner.mMobile);
        }
        startLocTv.setText(mOrder.mOrder.mStartLoc);
        // Each case reveals its rows first and then fills them; any type not listed gets only the
        // real-time label and no extra rows.
        switch (mOrder.mOrder.order_type) {
            case RDrunk:
                drinkLayout();
                startTimeTv.setText(DateFormat.format(DATE_FORMAT, mOrder.mOrder.mOrderTime * 1000L));
                orderTypeTv.setText("酒后代驾（预约）");
                break;
            case Business:
                businessLayout();
                startTimeTv.setText(DateFormat.format(DATE_FORMAT, mOrder.mOrder.mOrderTime * 1000L));
                // Only this type also shows an end time.
                endTimeTv.setText(DateFormat.format(DATE_FORMAT, mOrder.mOrder.mEndTime * 1000L));
                orderTypeTv.setText("包时代驾");
                break;
            case Long:
                longWayLayout();
                startTimeTv.setText(DateFormat.format(DATE_FORMAT, mOrder.mOrder.mOrderTime * 1000L));
                orderTypeTv.setText("长途代驾");
                break;
            case Baoche:
                rentLayout();
                // This type fills the car row from car_type, while Training fills the same row
                // from trans_type.
                carTypeTv.setText(mOrder.mOrder.car_type);
                startTimeTv.setText(DateFormat.format(DATE_FORMAT, mOrder.mOrder.mOrderTime * 1000L));
                orderTypeTv.setText("包车服务");
                break;
            case Training:
                trainLayout();
                carTypeTv.setText(mOrder.mOrder.trans_type);
                // Training shows a date without a time, using DATE_FORMAT_1.
                orderDateTv.setText(DateFormat.format(DATE_FORMAT_1, mOrder.mOrder.mOrderTime * 1000L));
                // The period row is shown only when mDuration is non-empty.
                if (mOrder.mOrder.mDuration != null && !mOrder.mOrder.mDuration.equals("")) {
                    trainPeriodParentLl.setVisibility(View.VISIBLE);
                    trainPeriodTv.setText(mOrder.mOrder.mDuration);
                }
                orderTypeTv.setText("陪练");
                break;
            default:
                orderTypeTv.setText("酒后代驾（实时）");
                break;
        }
    }

    /**
     * Each helper only turns rows VISIBLE and never hides one, so calling one of them shows its
     * rows and changes nothing else.
     */
    void drinkLayout() {
        startTimeParentLl.setVisibility(View.VISIBLE);
    }

    void businessLayout() {
        startTimeParentLl.setVisibility(View.VISIBLE);
        endTimeParentLl.setVisibility(View.VISIBLE);
    }

    void longWayLayout() {
        startTimeParentLl.setVisibility(View.VISIBLE);
    }

    void rentLayout() {
        carTypeParentLl.setVisibility(View.VISIBLE);
        startTimeParentLl.setVisibility(View.VISIBLE);
    }

    void trainLayout() {
        carTypeParentLl.setVisibility(View.VISIBLE);
        orderDateParentLl.setVisibility(View.VISIBLE);
    }

    void trainLayoutPackage() {
        carTypeParentLl.setVisibility(View.VISIBLE);
    }

    void trainLayoutSingle() {
        carTypeParentLl.setVisibility(View.VISIBLE);
        orderDateParentLl.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.order_cancel_order_type_tv:           // 跳转至价格说明页
                    Intent intent1 = new Intent(OrderDetailCancelActivity.this, PriceSwitchActivity.class);
                    // Chooses the PriceSwitchActivity key from the order type; unlisted types fall
                    // back to "drink", the same key RDrunk uses.
                    switch (mOrder.mOrder.order_type) {
                        case RDrunk:
                            intent1.putExtra("map_to_price", "drink");
                            break;
                        case Baoche:
                            intent1.putExtra("map_to_price", "rent");
                            break;
                        case Business:
                            intent1.putExtra("map_to_price", "business");
                            break;
                        case Long:
                            intent1.putExtra("map_to_price", "travel");
                            break;
                        case Training:
                            intent1.putExtra("map_to_price", "train");
                            break;
                        default:
                            intent1.putExtra("map_to_price", "drink");
                            break;

                    }
                    startActivity(intent1);
                    break;
                case R.id.order_cancel_driver_tel_tv:
                    // Dials the same number that initControls shows in driverTelTv.
                    AppUtils.call_driver(OrderDetailCancelActivity.this, mOrder.mPartner.mMobile);
                    break;
                case R.id.comment_ibtn:
                    Intent intent = new Intent(OrderDetailCancelActivity.this, UserEvaluateActivity.class);
                    // Sends the order's mID as "order_id" for the evaluation screen.
                    intent.putExtra("order_id", mOrder.mOrder.mID);
                    startActivity(intent);
                    break;
            }
        }
    };
}
