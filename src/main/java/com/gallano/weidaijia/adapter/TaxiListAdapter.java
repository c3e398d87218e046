/*
 * Binds a list of driver orders to rows that show the driver's avatar, name and distance, with
 * buttons to call the driver, open the order's details or cancel the order. Opening details picks
 * a detail screen from the order status, passes the order as a Serializable extra and then
 * finishes the hosting Activity. Cancelling stores the row's order id in a shared field and opens
 * a popup that is given mHandler. When mHandler receives 31102 or 31103, it runs the cancel
 * request on a new thread. The request's listener posts 31100 or 31101 back to mHandler, and a
 * 31100 updates app flags and is forwarded to actHandler.
 */
package com.gallano.weidaijia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.tools.cache.ImageLoader;
import com.gallano.weidaijia.ui.OrderDetailCancelActivity;
import com.gallano.weidaijia.ui.OrderDetailCompleteActivity;
import com.gallano.weidaijia.ui.OrderDetailReportActivity;
import com.gallano.weidaijia.ui.OrderDetailUnderwayActivity;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.OrderUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TaxiListAdapter extends BaseAdapter {

    /**
     * Backing list for the rows. getCount and getItem read it directly, so it must be non-null
     * before the ListView first asks for a count.
     */
    private List<CEDJOrderInfo> mylistItems;
    private ListView mListView;
    private ImageLoader mImageLoader;
    private Context myContext;
    private MainApp mMainApp;
    private int selectPosition;
    /**
     * Order id chosen by the most recent cancel tap. It is written on the UI thread and read later
     * by userCancelOrderRunnable on a worker thread, so only the last tapped row is ever
     * cancelled.
     */
    private int orderId;
    /**
     * Public handler owned by the caller. doCancelOrderSuc sends 31100 to it, so it must be
     * assigned before any cancel can succeed, or a NullPointerException follows.
     */
    public Handler actHandler;
    private boolean isToNewOrder = false;// 是否是再次下订单

    private ProgressDialog mProgressDialog;

    /**
     * The context's application context is cast to MainApp. The see-order button also casts the
     * context to Activity, so an Activity context is expected.
     */
    public TaxiListAdapter(Context a_context, List<CEDJOrderInfo> a_listItems,
	    ImageLoader a_imageloader, ListView a_listview) {
	super();

	myContext = a_context;
	mylistItems = a_listItems;
	mImageLoader = a_imageloader;
	mListView = a_listview;
	mMainApp = (MainApp) a_context.getApplicationContext();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the reference is replaced and
     * the view is refreshed.
     */
    public void updateAdapter(List<CEDJOrderInfo> a_listItems) {
	if (a_listItems == null)
	    return;
	mylistItems = a_listItems;

	notifyDataSetChanged();
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must trigger the refresh
     * itself.
     */
    public void setListItem(List<CEDJOrderInfo> a_listItems) {
	mylistItems = a_listItems;
    }

    @Override
    public int getCount() {
	return mylistItems.size();
    }

    @Override
    public Object getItem(int a_position) {
	return mylistItems.get(a_position);
    }

    @Override
    public long getItemId(int a_position) {
	return a_position;
    }

    @Override
    public View getView(final int a_position, View a_convertview,
	    ViewGroup parent) {
	// Recycled rows are reused and only a missing one is inflated. Every view below is re-bound on
	// each call, because a recycled row still holds its previous order's data.
	if (a_convertview == null) {
	    a_convertview = LayoutInflater.from(myContext).inflate(
		    R.layout.list_react_driver_item, null);
	}
	View content = (View) a_convertview;

	Button dc_call = (Button) content.findViewById(R.id.driver_call);
	ImageView dc_avatar = (ImageView) content
		.findViewById(R.id.driver_avatar);
	TextView dc_distance = (TextView) content
		.findViewById(R.id.driver_distance);
	TextView dc_name = (TextView) content.findViewById(R.id.driver_name);
	ImageView dc_cancel_order = (ImageView) content
		.findViewById(R.id.driver_cancel_order);
	Button dc_see_order = (Button) content.findViewById(R.id.driver_see_order);
	// The cancel and call listeners capture this order object at bind time. The see-order listener
	// instead looks up mylistItems at a_position when clicked, so it reads whatever list is
	// current at that moment.
	final CEDJOrderInfo orderInfo = mylistItems.get(a_position);
	dc_cancel_order.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
			// The id must be stored before the popup opens, because the later background request
			// reads it from this field rather than from the row.
			orderId = orderInfo.mOrder.mID;
			OrderUtil.popupCancelOrder(mHandler, myContext);
	    }
	});

	dc_see_order.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		// Status routing: "COMING" opens the underway screen and also sets isFromCallOrder. "BAO"
		// opens the report screen, "CANCEL" and "CANCEL2" open the cancel screen, and any other
		// string opens the complete screen. Each screen gets its own extra key, and a null status
		// would throw here.
		if (mylistItems.get(a_position).mOrder.mOrderStatus
				.equals("COMING")) {
			Intent intent = new Intent(myContext, OrderDetailUnderwayActivity.class);
			intent.putExtra("order_detail_underway", (Serializable) mylistItems.get(a_position));
			mMainApp.getAppData().isFromCallOrder = true;
			myContext.startActivity(intent);
		} else if (mylistItems.get(a_position).mOrder.mOrderStatus
				.equals("BAO")) {
			Intent intent = new Intent(myContext, OrderDetailReportActivity.class);
			intent.putExtra("order_detail_report", (Serializable) mylistItems.get(a_position));
			myContext.startActivity(intent);
		} else if (mylistItems.get(a_position).mOrder.mOrderStatus
				.equals("CANCEL") ||
				mylistItems.get(a_position).mOrder.mOrderStatus
						.equals("CANCEL2")
				) {
			Intent intent = new Intent(myContext, OrderDetailCancelActivity.class);
			intent.putExtra("order_detail_cancel", (Serializable) mylistItems.get(a_position));
			myContext.startActivity(intent);
		} else {
			Intent intent = new Intent(myContext, OrderDetailCompleteActivity.class);
			intent.putExtra("order_detail_complete", (Serializable) mylistItems.get(a_position));
			myContext.startActivity(intent);
		}
		((Activity) myContext).finish();
		}
	});
	// The avatar URL is set as the view's tag before loading, so the recycled ImageView carries
	// the URL its current row asked for.
	dc_avatar.setTag(mylistItems.get(a_position).mPartner.mAvatar);
	mImageLoader.DisplayImage(mylistItems.get(a_position).mPartner.mAvatar,
		dc_avatar, false);
	dc_call.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		AppUtils.call_driver(myContext,
			orderInfo.mPartner.mMobile);
	    }
	});
	dc_name.setText(mylistItems.get(a_position).mPartner.mName);
	// Distances above 5000 are shown in kilometres with one decimal, so 7350 becomes "7.4km". A
	// value of 5000 or less is printed as is with "m" appended. String.format uses the default
	// locale, so the decimal mark can vary.
	if (mylistItems.get(a_position).mInfo.mTaxiDistance > 5000.0) {
	    dc_distance.setText(String.format("%.1fkm",
		    mylistItems.get(a_position).mInfo.mTaxiDistance / 1000.0));
	} else {
	    dc_distance
		    .setText(mylistItems.get(a_position).mInfo.mTaxiDistance
			    + "m");
	}

	return a_convertview;
    }

    /**
     * A Handler built with no Looper argument binds to the constructing thread's looper, so the
     * adapter must be created on the UI thread. That lets worker-thread results show Toasts here.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 31100: // Order Cancel Success
					doCancelOrderSuc();
					break;
				case 31101:
					Toast.makeText(myContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 31102: // Cancel Order
					// Each cancel request gets a fresh thread, so the network call stays off the
					// UI thread.
					new Thread(userCancelOrderRunnable).start();
					break;
				case 31103:// Cancel old order to new order
					// The flag is set before the same request runs, so doCancelOrderSuc can tell
					// that a new order should follow.
					isToNewOrder = true;
					new Thread(userCancelOrderRunnable).start();
					break;
			case 438: // result of the driver-side cancel request
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
				if (msg.arg1 == 0)
				{
					AppUtils.toastMessageLong(myContext, (String) msg.obj);
				} else
				{
					AppUtils.toastMessageLong(myContext, (String) msg.obj);
				}
				break;
			}
		}
	};

    /**
     * Reads the user token and orderId when the thread runs, not when the cancel was tapped.
     */
    Runnable userCancelOrderRunnable = new Runnable() {
	@Override
	public void run() {
	    CoreLayer.getInstance().doUserCancelOrder(cancelOrderCoreMsgListener,
		    mMainApp.mCoreData, AppUtils.getDoUserCancelOrder(
			    mMainApp.getAppData().mCurrentUser.mToken, orderId));
	}

    };

    /**
     * Only event type 210 is handled. Code 200 becomes message 31100, and any other code becomes
     * 31101 carrying the event text for a Toast. Nothing touches views here; everything goes
     * through mHandler.
     */
    CoreMsgListener cancelOrderCoreMsgListener = new CoreMsgListener() {
	@Override
	public void onCoreMsg(CoreMsg a_cmsg) {
	    if (a_cmsg.mEventType == 210) {
		if (a_cmsg.mEventCode == 200) {
		    mHandler.sendEmptyMessage(31100);
		} else {
		    Message msg = new Message();
		    msg.what = 31101;
		    msg.obj = a_cmsg.mEventMsg;
		    mHandler.sendMessage(msg);
		}
	    }
	}
    };

    /**
     * Always sets isOrderCanceled, but sets isNewOrder only when the request came from 31103. It
     * then shows a Toast and hands 31100 on to actHandler.
     */
    protected void doCancelOrderSuc() {
	if (isToNewOrder)
	    mMainApp.getAppData().isNewOrder = true;
	mMainApp.getAppData().isOrderCanceled = true;
	Toast.makeText(myContext, "行程取消成功", Toast.LENGTH_SHORT).show();
	actHandler.sendEmptyMessage(31100); // 订单取消成功，返回
    }

    
    private CoreMsgListener mCoreListener = new CoreMsgListener() {
	    @Override
	    public void onCoreMsg(CoreMsg a_cmsg) {
		Message msg = new Message();
		msg.what = a_cmsg.mEventType;
		if(a_cmsg.mEventType == 438){
		    if(a_cmsg.mEventCode == 200){
			msg.arg1 = 0;
			msg.obj = a_cmsg.mEventMsg;
		    }
		    else{
			msg.arg1 = 1;
			msg.obj = a_cmsg.mEventMsg;
		    }
		    mHandler.sendMessage(msg);
		}
	    }
	};
	
	private void core_doDJUserCancelOrder(int a_orderid){
	    String mToken = mMainApp.getAppData().mCurrentUser.mToken;
	    final HashMap<String, String> t_params = new HashMap<String, String>();
	    t_params.put("orderid", ""+a_orderid);
	    t_params.put("uid", mToken);
	    new Thread(new Runnable(){
		@Override
		public void run() {
                    CoreLayer.getInstance().doDJUserCancelOrder(mCoreListener, mMainApp.mCoreData, t_params);
		}
	    }).start();
	}
}
