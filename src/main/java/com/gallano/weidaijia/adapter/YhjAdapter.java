/*
 * Lists coupons that live in the shared app data rather than in the adapter: validYhjS in choose
 * mode, otherwise yhjS. Changes to those lists appear after notifyDataSetChanged. In choose mode
 * each row shows a selector whose tag is the coupon code. One shared listener looks up the coupon
 * by that code, flips its choosed flag and enforces the public count limit. A count of 1 gives
 * single choice; any other value caps how many can be chosen and shows a dialog at the cap.
 */
package com.gallano.weidaijia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetia.taxi.core.entity.CECkdCoupon;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;

import java.util.Date;

/**
 * 通用的优惠卷的listview的adapter
 */
public class YhjAdapter extends BaseAdapter {

    private MainApp mainApp;
    /**
     * Maximum number of coupons that can be chosen, set by the caller. A value of 1 switches
     * clicks to single-choice. With 0, no coupon can be chosen, because the chosen count 0 is not
     * less than 0, so the limit dialog appears.
     */
    public int count;
    private Activity act;
    /**
     * Picks both the source list (validYhjS or yhjS) and whether the selector icon is shown.
     */
    private boolean isNeedChoose;//当前的adapter是否是选择优惠卷时使用的

    /**
     * The context is cast to Activity, so any other context throws ClassCastException.
     */
    public YhjAdapter(Context a_context, boolean isNeedChoose) {
        super();
        this.act = (Activity) a_context;
        this.mainApp = (MainApp) act.getApplication();
        this.isNeedChoose = isNeedChoose;
    }

    @Override
    public int getCount() {
        if (isNeedChoose) {
            return mainApp.getAppData().yhjData.validYhjS.size();
        }

        return mainApp.getAppData().yhjData.yhjS.size();
    }

    @Override
    public Object getItem(int a_position) {
        if (isNeedChoose) {
            return mainApp.getAppData().yhjData.validYhjS.get(a_position);
        }
        return mainApp.getAppData().yhjData.yhjS.get(a_position);
    }

    @Override
    public View getView(final int a_position, View a_convertview,
                        ViewGroup parent) {
        final CECkdCoupon cECkdCoupon = (CECkdCoupon) getItem(a_position);
        if (a_convertview == null) {
            a_convertview = LayoutInflater.from(act).inflate(
                    R.layout.list_yhj_choose_item, null);
        }

        TextView tvTicketet = (TextView) a_convertview.findViewById(R.id.listitem_yhj_price);
        TextView tvTicketet1 = (TextView) a_convertview.findViewById(R.id.yhj_money);
        TextView tvTicketet2 = (TextView) a_convertview.findViewById(R.id.yhj_name);
        TextView tvYhjInfo = (TextView) a_convertview.findViewById(R.id.listitem_yhj_info);
        tvYhjInfo.setTextColor(act.getResources().getColor(R.color.ticket_time1));
        tvTicketet1.setText(String.valueOf(cECkdCoupon.mCouponValue));
        ImageView ivYhjChoose = (ImageView) a_convertview.findViewById(R.id.listitem_yhj_choose);
        // The coupon code is the only link between a row and its coupon, and yhjClickListener uses
        // it to find the coupon again.
        ivYhjChoose.setTag(cECkdCoupon.mCouponCode);
        if (isNeedChoose) {
            ivYhjChoose.setVisibility(View.VISIBLE);
        } else {
            ivYhjChoose.setVisibility(View.GONE);
        }

        if (cECkdCoupon.choosed) {
            ivYhjChoose.setImageResource(R.drawable.coupon_select);
        } else {
            ivYhjChoose.setImageResource(R.drawable.coupon_unselect);
        }
        ivYhjChoose.setOnClickListener(yhjClickListener);

        // All colours are reset on every bind because the CS_USED case greys them. Without the
        // reset, a recycled row would stay grey.
        tvTicketet1.setTextColor(Color.parseColor("#26ace9"));
        tvTicketet2.setTextColor(Color.parseColor("#333333"));
        ((TextView) a_convertview.findViewById(R.id.yhq_money_yuan)).setTextColor(Color.parseColor("#26ace9"));
        tvYhjInfo.setTextColor(Color.parseColor("#c4c4c4"));
        switch (cECkdCoupon.mCouponStatus) {
            case CS_VALID: // 未使用
                // An mDueTime of -1 marks a coupon that never expires. Other values are treated as
                // seconds and multiplied by 1000 to get the milliseconds that Date expects.
                if (cECkdCoupon.mDueTime == -1) {
                    tvYhjInfo.setText("永久有效");
                } else {
                    // In choose mode the "（未使用）" suffix is left off.
                    if (isNeedChoose) {
                        tvYhjInfo.setText("有效期："
                                + DateFormat.format("yyyy-MM-dd",
                                new Date(cECkdCoupon.mDueTime * 1000)));
                    } else {
                        tvYhjInfo.setText("有效期："
                                + DateFormat.format("yyyy-MM-dd",
                                new Date(cECkdCoupon.mDueTime * 1000)) + "（未使用）");
                    }
                }

                break;
            // A used coupon greys its value, name, unit and info texts, and adds "（已使用）" after the
            // date.
            case CS_USED: // 已使用
                tvYhjInfo.setText("有效期："
                        + DateFormat.format("yyyy-MM-dd",
                        new Date(cECkdCoupon.mDueTime * 1000)) + "（已使用）");
                tvTicketet1.setTextColor(Color.parseColor("#C8C8C8"));
                tvTicketet2.setTextColor(Color.parseColor("#C8C8C8"));
                ((TextView) a_convertview.findViewById(R.id.yhq_money_yuan)).setTextColor(Color.parseColor("#C8C8C8"));
                tvYhjInfo.setTextColor(Color.parseColor("#C8C8C8"));
                break;
            case CS_EXPIRED: // 已过期
                tvYhjInfo.setText("有效期："
                        + DateFormat.format("yyyy-MM-dd",
                        new Date(cECkdCoupon.mDueTime * 1000)) + "（已过期）");
                break;
        }

        // The discount string is parsed as a float and truncated, so "8.5" gives 8. A null or
        // unparsable string falls into the catch and gives 0.
        int discount = 0;
        try {
            discount = (int)Float.parseFloat(cECkdCoupon.discount);
        } catch (Exception e) {
            discount = 0;
        }
        tvTicketet2.setText(cECkdCoupon.mName);
        // With a positive discount, the large text shows the discount, the unit reads "折 " and the
        // cap line reads "(最高抵20元)" for a value of 20. Otherwise the large text shows the coupon
        // value, the unit is "￥" and the cap line is hidden. Either way this overwrites the value
        // set earlier.
        if (discount > 0) {
            ((TextView) a_convertview.findViewById(R.id.yhq_money_yuan)).setText(discount + "");
            tvTicketet1.setText("折 ");
            tvTicketet.setText("(最高抵" + cECkdCoupon.mCouponValue + "元)");
            tvTicketet.setVisibility(View.VISIBLE);
        } else {
            ((TextView) a_convertview.findViewById(R.id.yhq_money_yuan)).setText(cECkdCoupon.mCouponValue + "");
            tvTicketet1.setText("￥");
            tvTicketet.setVisibility(View.GONE);
        }

        return a_convertview;
    }

    @Override
    public long getItemId(int a_position) {
        return a_position;
    }


    /**
     * One listener is shared by every row. It relies on the row's tag to know which coupon was
     * clicked.
     */
    View.OnClickListener yhjClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String couponCode = (String) v.getTag();
            CECkdCoupon temp = mainApp.getAppData().yhjData.getCoupon(couponCode);
            // Unchoosing a coupon is always allowed, whatever the limit.
            if (temp.choosed) {
                temp.choosed = false;
            } else {
                //如果是单选项，那么需要unselect所有的，然后select自己的
                if (count == 1) {
                    // In single-choice mode every valid coupon is cleared first, so only this one
                    // ends up chosen.
                    for (CECkdCoupon i : mainApp.getAppData().yhjData.validYhjS) {
                        i.choosed = false;
                    }

                    temp.choosed = true;
                } else {//如果是多选，就需要将选中的个数和count比较
                    // With a count of 2 and one coupon already chosen, this one is added. With two
                    // already chosen, the limit dialog appears instead and the selection stays as
                    // it was.
                    int currCount = mainApp.getAppData().yhjData
                            .getCurrentChoosenYhjCount();
                    if (currCount < count) {
                        temp.choosed = true;
                    } else {//这里就需要提示最多数量了
                        String tip = "本次服务最多可使用" + count + "张优惠券";

                        // The dialog only informs the user. Its button just dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(act));
                        builder.setTitle("提示");
                        builder.setMessage("\n" + tip + "\n");
                        builder.setNegativeButton("确定",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog cancelDialog = builder.create();
                        cancelDialog.show();
                    }
                }
            }
            // Redraws every row, so coupons cleared in single-choice mode also show as unselected.
            notifyDataSetChanged();
        }
    };

}
