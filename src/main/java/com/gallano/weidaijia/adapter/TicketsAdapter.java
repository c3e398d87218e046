/*
 * Renders a list of CEDJCoupon entries, each row showing the face value, a status label and a date
 * line whose text and colours depend on mCouponStatus. updateAdapter swaps in a new list and
 * refreshes the view.
 */
package com.gallano.weidaijia.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetia.taxi.core.djentity.CEDJCoupon;
import com.gallano.weidaijia.R;

import java.util.List;

public class TicketsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null, because getCount reads its size directly.
     */
    private List<CEDJCoupon> mTicket;

    public TicketsAdapter(Context a_context, List<CEDJCoupon> a_ticket) {
	mContext = a_context;
	mTicket = a_ticket;
    }

    public void updateAdapter(List<CEDJCoupon> a_ticket) {
	if (a_ticket == null)
	    return;
	mTicket = a_ticket;
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return mTicket.size();
    }

    @Override
    public Object getItem(int a_position) {
	return mTicket.get(a_position);
    }

    @Override
    public long getItemId(int a_position) {
	return a_position;
    }

    @Override
    public View getView(int a_position, View a_convertView, ViewGroup a_parent) {
	View content = null;
	if (a_convertView == null) {
	    a_convertView = LayoutInflater.from(mContext).inflate(
		    R.layout.list_ticket_item, null);
	}
	content = (View) a_convertView;
	TextView ticket_price = (TextView) content
		.findViewById(R.id.listitem_ticket_money);
	TextView ticket_during = (TextView) content
		.findViewById(R.id.listitem_ticket_time);
	TextView ticket_state = (TextView) content
		.findViewById(R.id.listitem_ticket_state);

	// A coupon with an mCouponValue of 10 is shown as "面值10元".
	ticket_price.setText("面值" + mTicket.get(a_position).mCouponValue + "元");
	// The date line is made visible on every bind because the CS_USED branch can hide it. Without
	// this reset, a recycled row would stay hidden for the next coupon.
	ticket_during.setVisibility(View.VISIBLE);
	// Each case sets its own texts and colours. A status with no case leaves the recycled row's
	// previous values, and a null status throws on the switch.
	switch (mTicket.get(a_position).mCouponStatus) {
	case CS_VALID: // 未使用
	    ticket_state.setText("未使用");
	    ticket_price.setTextColor(mContext.getResources().getColor(
		    R.color.edittext_color));
	    ticket_state.setTextColor(mContext.getResources().getColor(
		    R.color.code_blue));
	    ticket_during.setTextColor(mContext.getResources().getColor(
		    R.color.ticket_time1));
	    // A valid coupon shows only the bare due date, while an expired one adds a "有效期至" prefix
	    // to it.
	    ticket_during.setText(DateFormat.format("yyyy-MM-dd",
		    mTicket.get(a_position).mDueTime));
	    break;
	case CS_TIMEOUT: // 已过期
	    ticket_price.setTextColor(mContext.getResources().getColor(
		    R.color.ticket_time1));
	    ticket_state.setText("已过期");
	    ticket_state.setTextColor(mContext.getResources().getColor(
		    R.color.ticket_time2));
	    ticket_during.setTextColor(mContext.getResources().getColor(
		    R.color.ticket_time2));
	    ticket_during.setText("有效期至 "
		    + DateFormat.format("yyyy-MM-dd",
			    mTicket.get(a_position).mDueTime));
	    break;
	case CS_USED: // 已使用
	    ticket_price.setTextColor(mContext.getResources().getColor(
		    R.color.ticket_time1));
	    ticket_state.setText("已绑定");
	    ticket_state.setTextColor(mContext.getResources().getColor(
		    R.color.ticket_time2));
	    ticket_during.setTextColor(mContext.getResources().getColor(
		    R.color.ticket_time2));
	    // A used coupon with no time hides its date line instead of formatting a null, and the
	    // reset above makes the line visible again for the next row.
	    if(mTicket.get(a_position).mDueTime != null){
		ticket_during.setText("绑定于 "
		    + DateFormat.format("yyyy-MM-dd",
			    mTicket.get(a_position).mDueTime));
	    }else{
		ticket_during.setVisibility(View.GONE);
	    }
	    break;
	// Uses the same colours as CS_VALID, but shows a fixed "永久有效" text instead of a date.
	case CS_VALIDALL:
	    ticket_state.setText("未使用");
	    ticket_price.setTextColor(mContext.getResources().getColor(
		    R.color.edittext_color));
	    ticket_state.setTextColor(mContext.getResources().getColor(
		    R.color.code_blue));
	    ticket_during.setTextColor(mContext.getResources().getColor(
		    R.color.ticket_time1));
	    ticket_during.setText("永久有效");
	    break;
	case CS_NOTKNOWN: // 未知
	    ticket_state.setText("未知");
	    ticket_state.setTextColor(mContext.getResources().getColor(
		    R.color.code_blue));
	    ticket_during.setText("未知");
	    break;
	}
	return a_convertView;
    }

}
