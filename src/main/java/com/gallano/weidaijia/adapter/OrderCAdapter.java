/*
 * Shows a mixed list in which String items act as section separators and CEDJOrderInfo items are
 * order cards, with each kind using its own layout. getItemViewType sorts items by runtime class,
 * and getView either sets a separator's label and width or passes the order to initOrderItemV.
 * That method fills the card, shows the cost only for trips that are not under way, and attaches a
 * click handler. The handler opens one of four detail screens depending on order status and paid
 * state. Callers fill the public itemList directly.
 */
package com.gallano.weidaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.djentity.CEDJOrder;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.ui.OrderDetailCancelActivity;
import com.gallano.weidaijia.ui.OrderDetailCompleteActivity;
import com.gallano.weidaijia.ui.OrderDetailReportActivity;
import com.gallano.weidaijia.ui.OrderDetailUnderwayActivity;
import com.gallano.weidaijia.util.ImgUtil;
import com.gallano.weidaijia.util.StringUtils;
import com.gallano.weidaijia.util.TimeUtilC;

import java.util.ArrayList;

public class OrderCAdapter extends BaseAdapter {
	
	/**
	 * TYPE_NUM tells the list there are two view types, so recycled separator views are only
	 * offered back for separators and order cards only for order cards.
	 */
	private final static int TYPE_INFO =0, TYPE_ORDER = 1, TYPE_NUM = 2;
	
	private LayoutInflater inflater;
	public ArrayList<Object> itemList = new ArrayList<Object>();
	private Activity act;
	private MainApp mainApp;

	/**
	 * The context must be an Activity whose Application is a MainApp; otherwise the casts throw
	 * ClassCastException.
	 */
	public OrderCAdapter(Context ctx, LayoutInflater inflater) {
		this.act = (Activity) ctx;
		this.mainApp = (MainApp)act.getApplication();
		this.inflater =inflater;
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_NUM;
	}

	@Override
	public int getItemViewType(int position) {
		// Any String item is a separator; every other item is treated as an order and cast to
		// CEDJOrderInfo in getView.
		if(getItem(position) instanceof String){			
			return TYPE_INFO;
		}
		return TYPE_ORDER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		
		if(type == TYPE_INFO){
			String info = getItem(position).toString();
			
			if(convertView==null)
				convertView = inflater.inflate(R.layout.order_c_sep, null, false);
			
			TextView info_t = (TextView) convertView.findViewById(R.id.order_sep_info_tv);
			info_t.setText(info);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			int m = ImgUtil.dip2px(act, 4);
			lp.topMargin = m;
			// Labels longer than four characters get a wider box, e.g. a five-character label gets
			// 140 dp, and a four-character one gets 90 dp.
			if(info.length()>4){
				int w = ImgUtil.dip2px(act, 140);
				info_t.getLayoutParams().width = w;
			}
			else{
				int w = ImgUtil.dip2px(act, 90);
				info_t.getLayoutParams().width = w;
			}
			
			return convertView;
		}else{
			final CEDJOrderInfo orderInfo = (CEDJOrderInfo)getItem(position);
			if (convertView == null) 
				convertView = inflater.inflate(R.layout.order_c_item, null, false);		

			int drawableOrderL, drawableOrderR, drawableOrderM;
			boolean isShowCost;
			
			// Only trip status NOW counts as under way: it gets the "going" artwork and no cost,
			// and every other status gets the "finish" artwork with the cost shown.
			if(orderInfo.mOrder.mTripStatus.equals("NOW")){	
				drawableOrderL = R.drawable.order_going_l;
				drawableOrderR = R.drawable.order_going_r;
				drawableOrderM = R.drawable.order_going_m;				
				isShowCost = false;
			}
			else {
				drawableOrderL = R.drawable.order_finish_l;
				drawableOrderR = R.drawable.order_finish_r;
				drawableOrderM = R.drawable.order_finish_m;
				isShowCost = true;
			}
			
			initOrderItemV(convertView, orderInfo, drawableOrderL, drawableOrderR, drawableOrderM, isShowCost, false);
			
			return convertView;
		}

	}
	
	private void initOrderItemV(View orderItemV, final CEDJOrderInfo orderInfo, 
			int drawableOrderL, int drawableOrderR, 
			int drawableOrderM, boolean isShowCost,
			boolean isChangeTextColor){

		ImageView left = (ImageView) orderItemV.findViewById(R.id.order_f_l_iv);
		ImageView right = (ImageView) orderItemV.findViewById(R.id.order_f_r_iv);
		RelativeLayout middle = (RelativeLayout) orderItemV.findViewById(R.id.order_f_m_rl);

		left.setBackgroundResource(drawableOrderL);
		right.setBackgroundResource(drawableOrderR);
		middle.setBackgroundResource(drawableOrderM);
		
		TextView type_t = (TextView) orderItemV.findViewById(R.id.order_f_type_tv);
		type_t.setText(StringUtils.getDisOrderType(orderInfo.mOrder.order_type));
		
		TextView loc_t = (TextView) orderItemV.findViewById(R.id.order_f_start_loc_tv);
		loc_t.setText(StringUtils.getDisLoc(orderInfo.mOrder.mStartLoc));
		
		TextView time_t = (TextView) orderItemV.findViewById(R.id.order_f_time_tv);
		time_t.setText(TimeUtilC.getDisTimeMMDDHHmm(orderInfo.mOrder.mCallTime * 1000L));
		
		// Both cost views are set explicitly in each branch, because a recycled card may come from
		// a row of the other state.
		if(!isShowCost) {			
			((TextView) orderItemV.findViewById(R.id.order_f_cost_i_tv)).setVisibility(View.GONE);
			((TextView) orderItemV.findViewById(R.id.order_f_cost_tv)).setVisibility(View.GONE);
		}else{
			// a recycled view may have had the cost hidden
			((TextView) orderItemV.findViewById(R.id.order_f_cost_i_tv)).setVisibility(View.VISIBLE);
			TextView cost_t = (TextView) orderItemV.findViewById(R.id.order_f_cost_tv);
			cost_t.setVisibility(View.VISIBLE);
			cost_t.setText(StringUtils.gerDisCost(orderInfo.mOrder.mCountOrigin));
		}	
		
		if(isChangeTextColor){
			int color = act.getResources().getColor(R.color.trip_text_color_1);
			((TextView) orderItemV.findViewById(R.id.order_f_type_i_tv)).setTextColor(color);
			((TextView) orderItemV.findViewById(R.id.order_f_start_loc_i_tv)).setTextColor(color);
			((TextView) orderItemV.findViewById(R.id.order_f_time_i_tv)).setTextColor(color);			
			((TextView) orderItemV.findViewById(R.id.order_f_cost_i_tv)).setTextColor(color);
		}
		
		RelativeLayout clickV = (RelativeLayout) orderItemV.findViewById(R.id.order_item_rl);
		// The order is stored on the clickable view and read back in onClick, so a tap uses the
		// order bound to the view at that moment.
		clickV.setTag(orderInfo);
		clickV.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				CEDJOrderInfo odi = (CEDJOrderInfo)arg0.getTag();
				
				Context ctx = act;
				CEDJOrder multiOrder = odi.mOrder;

				// COMING opens the under-way screen and WAITING opens the completed screen; BAO
				// opens the report screen only when paid; CANCEL/CANCEL2 open the cancel screen;
				// any other status opens the completed screen when paid. Unpaid BAO and unpaid
				// other statuses go to the under-way screen.
				if(multiOrder.mOrderStatus.equals("COMING")){					
					Intent intent = new Intent(ctx, OrderDetailUnderwayActivity.class);
					intent.putExtra("order_detail_underway", odi);
					ctx.startActivity(intent);
				}
				else if(multiOrder.mOrderStatus.equals("WAITING")){					
					Intent intent = new Intent(ctx, OrderDetailCompleteActivity.class);
					intent.putExtra("order_detail_complete", odi);
					ctx.startActivity(intent);
				}
				else if(multiOrder.mOrderStatus.equals("BAO")){
					if(multiOrder.pay){
						Intent intent = new Intent(ctx, OrderDetailReportActivity.class);
						intent.putExtra("order_detail_report", odi);
						ctx.startActivity(intent);
					}else{
						Intent intent = new Intent(ctx, OrderDetailUnderwayActivity.class);
						intent.putExtra("order_detail_underway", odi);
						ctx.startActivity(intent);
					}
				}
				else if(multiOrder.mOrderStatus.equals("CANCEL")||multiOrder.mOrderStatus.equals("CANCEL2")){
					Intent intent = new Intent(ctx, OrderDetailCancelActivity.class);
					intent.putExtra("order_detail_cancel", odi);
					ctx.startActivity(intent);
				}
				else{
					if(multiOrder.pay){
						Intent intent = new Intent(ctx, OrderDetailCompleteActivity.class);
						intent.putExtra("order_detail_complete", odi);
						ctx.startActivity(intent);
					}else{
						Intent intent = new Intent(ctx, OrderDetailUnderwayActivity.class);
						intent.putExtra("order_detail_underway", odi);
						ctx.startActivity(intent);
					}
				} 
			}
		});

	}
}
