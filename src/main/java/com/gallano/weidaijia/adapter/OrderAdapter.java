/*
 * Shows a list of orders as rows that expand one at a time, and routes taps on a row or its
 * buttons to order-detail screens, a phone call or an evaluation screen. getView inflates or
 * reuses a row, then initControl fills it and stamps each clickable view with a tag (row position,
 * partner mobile or order id). The shared click listener reads that tag back to find the order and
 * choose the target. mSelectedItem links the two: the listener changes it, and initControl uses it
 * to decide which row shows its control bar.
 */
package com.gallano.weidaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.djentity.CEDJBase;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.ui.OrderDetailCancelActivity;
import com.gallano.weidaijia.ui.OrderDetailCompleteActivity;
import com.gallano.weidaijia.ui.OrderDetailReportActivity;
import com.gallano.weidaijia.ui.OrderDetailUnderwayActivity;
import com.gallano.weidaijia.ui.UserEvaluateActivity;
import com.gallano.weidaijia.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	private Context mContext;
	private List<CEDJOrderInfo> mOrders;
	/**
	 * Starts at 0, so the first row is expanded on first display; resetAdapter and updateAdapter
	 * put it back to 0.
	 */
	private int mSelectedItem = 0; // minus mean noitem selected
	/**
	 * One listener serves every row; it tells the source apart by view id and relies on the tags
	 * set in initControl, so those tags must stay in step with the cases here.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_ibtn: {
				// The tag is the row position set on detailIBtn, stored as an Integer, so it is
				// parsed back through its string form.
				int tag = Integer.parseInt(v.getTag().toString());
				// Status matching here is case-sensitive: COMING, BAO and CANCEL/CANCEL2 get their
				// own screens, and every other status opens the completed view.
				if (mOrders.get(tag).mOrder.mOrderStatus.equals("COMING")) {
					Intent intent = new Intent(mContext, OrderDetailUnderwayActivity.class);
					intent.putExtra("order_detail_underway", (Serializable)mOrders.get(tag));
					mContext.startActivity(intent);
				} 
				else if (mOrders.get(tag).mOrder.mOrderStatus.equals("BAO")) {
					Intent intent = new Intent(mContext, OrderDetailReportActivity.class);
					intent.putExtra("order_detail_report", (Serializable)mOrders.get(tag));
					mContext.startActivity(intent);
				}
				else if(mOrders.get(tag).mOrder.mOrderStatus.equals("CANCEL")||mOrders.get(tag).mOrder.mOrderStatus.equals("CANCEL2")){
					Intent intent = new Intent(mContext, OrderDetailCancelActivity.class);
					intent.putExtra("order_detail_cancel", (Serializable)mOrders.get(tag));
					mContext.startActivity(intent);
				}
				else {
					Intent intent = new Intent(mContext, OrderDetailCompleteActivity.class);
					intent.putExtra("order_detail_complete", (Serializable)mOrders.get(tag));
					mContext.startActivity(intent);
				}
			}
				break;
			case R.id.contact_ibtn: {
				// This tag is the partner's mobile string, not a position.
				String mobile = v.getTag().toString();
				AppUtils.call_driver(mContext, mobile);
			}
				break;
			case R.id.info_ll: {
				int tag = Integer.parseInt(v.getTag().toString());
				// Toggles selection, e.g. with row 0 selected, tapping row 2 sets 2, and tapping
				// row 2 again sets -1 so no row is expanded.
				if (mSelectedItem != tag) {
					mSelectedItem = tag;
				} else {
					mSelectedItem = -1;
				}
				
				// Cancelled orders open their detail screen instead of expanding; this check
				// ignores case.
				if(mOrders.get(tag).mOrder.mOrderStatus.equalsIgnoreCase("CANCEL")||mOrders.get(tag).mOrder.mOrderStatus.equalsIgnoreCase("CANCEL2")){
					Intent intent = new Intent(mContext, OrderDetailCancelActivity.class);
					intent.putExtra("order_detail_cancel", (Serializable)mOrders.get(tag));
					mContext.startActivity(intent);
				}else{				
					// Redraw so initControl applies the new background and control-bar visibility
					// to every visible row.
					notifyDataSetChanged();
				}				
			}
				break;
			case R.id.comment_ibtn: {
				// The comment button's tag is the order's mID, not the row position, and it is
				// passed on as the int extra "order_id".
				int tag = Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent(mContext, UserEvaluateActivity.class);
				intent.putExtra("order_id", tag);
				mContext.startActivity(intent);
			}
				break;
			}
		}
	};
	
	public OrderAdapter(Context context){
		mContext = context;
		mOrders = new ArrayList<CEDJOrderInfo>();
	}
	
	public void resetAdapter() {
		mSelectedItem = 0;
		mOrders = new ArrayList<CEDJOrderInfo>();
		notifyDataSetChanged();
	}
	
	/**
	 * A null list is ignored and the current rows stay; otherwise the caller's list object itself
	 * becomes the backing list.
	 */
	public void updateAdapter(List<CEDJOrderInfo> orders){
		if(orders == null) return;
		mSelectedItem = 0;
		mOrders = orders;
		notifyDataSetChanged();
	}
	
	public void addAdapter(List<CEDJOrderInfo> orders){
		if(orders == null) return;
		// Appends to the current rows without changing the selection.
		if(mOrders == null) mOrders = new ArrayList<CEDJOrderInfo>();
		for(CEDJOrderInfo info:orders){
			mOrders.add(info);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public Object getItem(int pos) {
		return mOrders.get(pos);
	}

	@Override
	public long getItemId(int pos) {	
		return pos;
	}

	@Override
	public View getView(final int pos, View convert, ViewGroup parent) {
		ViewHolder	holder;
		// A recycled row already carries its ViewHolder as its tag, so the view lookups are done
		// once per inflated row.
		if (convert != null){
			holder = (ViewHolder)convert.getTag();
		}
		else{
			holder = new ViewHolder();
			convert = LayoutInflater.from(mContext).inflate(R.layout.list_order_item, null);
			holder.infoLl = (LinearLayout) convert.findViewById(R.id.info_ll);
			holder.iconIv = (ImageView) convert.findViewById(R.id.icon_iv);
			holder.titleTv = (TextView) convert.findViewById(R.id.title_tv);
			holder.discountTv = (TextView) convert.findViewById(R.id.discount_tv);
			holder.startLocTv = (TextView) convert.findViewById(R.id.start_loc_tv);
			holder.timeTv = (TextView) convert.findViewById(R.id.time_tv);
			holder.controlLl = (LinearLayout) convert.findViewById(R.id.control_rl);
			holder.contactIBtn = (ImageButton) convert.findViewById(R.id.contact_ibtn);
			holder.detailIBtn = (ImageButton) convert.findViewById(R.id.detail_ibtn);
			holder.commentIBtn = (ImageButton) convert.findViewById(R.id.comment_ibtn);
		}
		// Binding runs on every call, because a recycled row still shows the previous order's
		// data.
		initControl(holder, pos, mOrders.get(pos));
		convert.setTag(holder);
		return convert;
	}
	
	private void initControl(ViewHolder holder, int pos, CEDJOrderInfo orderDetail){
		// A row is expanded only when it is the selected one and its order is not cancelled.
		if(mSelectedItem == pos && !orderDetail.mOrder.mOrderStatus.equalsIgnoreCase("CANCEL") && !orderDetail.mOrder.mOrderStatus.equalsIgnoreCase("CANCEL2")){
			holder.infoLl.setBackgroundResource(R.drawable.oe_item_on);
			holder.controlLl.setVisibility(View.VISIBLE);
		}
		else{
			holder.infoLl.setBackgroundResource(R.drawable.oe_item_off);
			holder.controlLl.setVisibility(View.GONE);
		}
		
		holder.infoLl.setTag(pos);
		holder.infoLl.setOnClickListener(mClickListener);
		
		// Icon and title follow the order type; any type not listed falls through to the real-time
		// drunk-driving entry.
		if(orderDetail.mOrder.order_type == CEDJBase.OrderType.RDrunk){
			holder.iconIv.setImageResource(R.drawable.oe_icon_rdrunck);
			holder.titleTv.setText("酒后代驾（预约）");
		}
		else if(orderDetail.mOrder.order_type == CEDJBase.OrderType.Business){
			holder.iconIv.setImageResource(R.drawable.oe_icon_business);
			holder.titleTv.setText("商务代驾");
		}
		else if(orderDetail.mOrder.order_type == CEDJBase.OrderType.Baoche){
			holder.iconIv.setImageResource(R.drawable.oe_icon_baoche);
			holder.titleTv.setText("包车-" + orderDetail.mOrder.mCarType);
		}
		else if(orderDetail.mOrder.order_type == CEDJBase.OrderType.Long){
			holder.iconIv.setImageResource(R.drawable.oe_icon_long);
			holder.titleTv.setText("长途代驾");
		}
		else if(orderDetail.mOrder.order_type == CEDJBase.OrderType.Training){
			holder.iconIv.setImageResource(R.drawable.oe_icon_train);
			holder.titleTv.setText("陪练-" + orderDetail.mOrder.mTransType);
		}
		else {
			holder.iconIv.setImageResource(R.drawable.oe_icon_drunck);
			holder.titleTv.setText("酒后代驾（实时）");
		}
		
		// The discount text is padded with a space on each side; an empty description clears the
		// view so a recycled row does not keep old text.
		if(!orderDetail.mOrder.mDiscountDesc2.equals("")){
			holder.discountTv.setText(" " +orderDetail.mOrder.mDiscountDesc2 + " ");
		}		
		else {
			holder.discountTv.setText("");
		}
		
		holder.startLocTv.setText("出发地：" + orderDetail.mOrder.mStartLoc);		
		// mCallTime is in seconds; multiplying by 1000L keeps the arithmetic in long, e.g.
		// 1,500,000,000 s becomes 1,500,000,000,000 ms without int overflow.
		holder.timeTv.setText(DateFormat.format("下单时间：yy-MM-dd kk:mm", orderDetail.mOrder.mCallTime * 1000L));
		
		holder.contactIBtn.setTag(orderDetail.mPartner.mMobile);
		holder.contactIBtn.setOnClickListener(mClickListener);
		holder.detailIBtn.setTag(pos);
		holder.detailIBtn.setOnClickListener(mClickListener);
		
		holder.commentIBtn.setTag(orderDetail.mOrder.mID);
		holder.commentIBtn.setOnClickListener(mClickListener);
	}
	
	private class ViewHolder{
		public LinearLayout infoLl;
		public ImageView iconIv;
		public TextView titleTv;
		public TextView discountTv;
		public TextView startLocTv;
		public TextView timeTv;
		public LinearLayout controlLl;
		public ImageButton contactIBtn;
		public ImageButton detailIBtn;
		public ImageButton commentIBtn;
	}
}
