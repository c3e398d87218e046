/*
 * Runs as a started service that connects a phone-side ride-ordering app to a paired watch through
 * a wearable data layer. onStart connects the client, and onConnected registers this object for
 * data, message and node events. onDataChanged then sends each incoming data item, by its URI
 * path, to a handler. Handlers that call the order backend run on new threads and report through
 * mWearCoreMsgListener, which writes each result back as a data item on a reply path. Location
 * fixes, reverse-geocoded places and driver photos are pushed the same way. All handlers share the
 * application's user and location data and the wearPutDataCount counter.
 */
package com.gallano.weidaijia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.HttpClientC;
import com.gallano.weidaijia.util.ImgUtil;
import com.gallano.weidaijia.util.NetworkUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.norreria.wear.ows.DataApi;
import org.norreria.wear.ows.DataEvent;
import org.norreria.wear.ows.DataEventBuffer;
import org.norreria.wear.ows.DataItem;
import org.norreria.wear.ows.DataMap;
import org.norreria.wear.ows.DataMapItem;
import org.norreria.wear.ows.MessageApi;
import org.norreria.wear.ows.MessageEvent;
import org.norreria.wear.ows.Node;
import org.norreria.wear.ows.NodeApi;
import org.norreria.wear.ows.OwsApiClient;
import org.norreria.wear.ows.PutDataMapRequest;
import org.norreria.wear.ows.PutDataRequest;
import org.norreria.wear.ows.Wearable;
import org.norreria.wear.ows.common.ConnectionResult;

public class WearService extends Service implements DataApi.DataListener,
		MessageApi.MessageListener, NodeApi.NodeListener, OwsApiClient.ConnectionCallbacks,
		OwsApiClient.OnConnectionFailedListener, BDLocationListener {

	/**
	 * Page size for the order list requested in doMyOrders.
	 */
	private final int PAGE_SIZE = 10;

	private OwsApiClient mOwsApiClient;

	private Context mContext;
	private LocationClient mLocClient;
	private MainApp mMainApp;

	/**
	 * Status filter sent with the order-list request; it is not reassigned in this class.
	 */
	private String mOrderStatus = "TRIP";

	/**
	 * Shared counter that is incremented on every put, so that repeated items on the same path
	 * never carry identical contents.
	 */
	private int wearPutDataCount = Math.abs(new Random().nextInt());

	@Override
	public void onCreate() {
		super.onCreate();
		mMainApp = (MainApp) getApplication();
		mContext = this;
		// The client is only built here; connect() is called in onStart and listeners are attached
		// in onConnected, so both steps are needed before any watch traffic flows.
		mOwsApiClient = new OwsApiClient.Builder(this).addApi(Wearable.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		initMap();

	}

	/**
	 * Reuses the application-wide location client, so fixes reach onReceiveLocation as well as any
	 * other registered listener; requestLocation asks for a fix now instead of waiting for the
	 * first periodic one.
	 */
	private void initMap() {
		// 百度定位程序
		mLocClient = mMainApp.mLocationClient;
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// 10 * 60 * 1000 = 600000 ms, so a periodic fix every ten minutes.
		option.setScanSpan(10 * 60 * 1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	/**
	 * Detaches this listener from the shared location client; any exception is printed so the
	 * service still stops.
	 */
	@Override
	public boolean stopService(Intent name) {
		try {
			mLocClient.unRegisterLocationListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.stopService(name);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	/**
	 * The three listeners are added only after the client reports a connection.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Wearable.DataApi.addListener(mOwsApiClient, this);
		Wearable.MessageApi.addListener(mOwsApiClient, this);
		Wearable.NodeApi.addListener(mOwsApiClient, this);
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onPeerConnected(Node peer) {

	}

	@Override
	public void onPeerDisconnected(Node peer) {

	}

	/**
	 * Created during field initialisation, so posted runnables run on the looper of the thread
	 * that builds the service, which is the main thread for an Android Service.
	 */
	Handler mHandler = new Handler() {};

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {

	}

	/**
	 * Events whose type is not 1 are skipped, and unknown paths are ignored. Handlers that reach
	 * the network are gated by checkNetwork, which replies with /doNetworkError and skips the
	 * handler when offline. The customer-service, login, contact-driver and driver-photo paths run
	 * without that check.
	 */
	@Override
	public void onDataChanged(DataEventBuffer dataEventBuffer) {
		for (DataEvent event : dataEventBuffer) {
			if (event.getType() == 1) {
				DataItem item = event.getDataItem();
				String path = item.getUri().getPath();

				if (item.getUri().getPath()
						.compareTo("/dotocalldriverc") == 0) {
					if (checkNetwork())
						doWearToCallDriver(item);
				} else if (item.getUri().getPath()
						.compareTo("/doqueryorderc") == 0) {
					if (checkNetwork())
						doWearQueryOrder(item);
				} else if (item.getUri().getPath().compareTo("/doreorderc") == 0) {
					if (checkNetwork())
						doWearReOrder(item);
				} else if (item.getUri().getPath()
						.compareTo("/dotocustomerservicec") == 0) {
					doWearCustomerService(item);
				} else if (item.getUri().getPath().compareTo("/doTryLoginC") == 0) {
					doWearTryLogin(item);
				} else if (path.compareTo("/doUserCancelOrderC") == 0) {
					if (checkNetwork())
						doUserCancelOrder(item);
				} else if (path.compareTo("/doContactDriverC") == 0) {
					doContactDriver(item);
				} else if (path.compareTo("/doMyOrdersC") == 0) {
					if (checkNetwork())
						doMyOrders();
				} else if (path.compareTo("/doLoadDriverPhoto") == 0) {
					doLoadDriverPhoto(item);
				} else if (path.compareTo("/doLoadPosC") == 0) {
					if (checkNetwork())
						doLoadPos(item);
				} else if (path.compareTo("/doPoi") == 0) {
					if (checkNetwork())
						doPoi(item);
				}
			}
		}
	}

	/**
	 * Reverse-geocodes the app's stored coordinates, not anything in the item, and sends nearby
	 * places to the watch as a JSON array on /poiRes.
	 */
	private void doPoi(DataItem item) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				double lat = mMainApp.getAppData().mGeoLatitude;
				double lng = mMainApp.getAppData().mGeoLongitude;
				LatLng geolat = new LatLng(lat, lng);
				ReverseGeoCodeOption option = new ReverseGeoCodeOption();
				option.location(geolat);
				GeoCoder geoCoder = GeoCoder.newInstance();
				geoCoder.reverseGeoCode(option);
				geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {

					}

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						// With no result or an empty place list, nothing is sent, so the watch
						// gets no reply.
						if (result == null || result.getPoiList() == null
								|| result.getPoiList().size() == 0)
							return;
						int nSize = result.getPoiList().size();
						JSONArray ja = new JSONArray();
						HashSet<String> posS = new HashSet<String>();
						for (int i = 0; i < nSize; ++i) {
							try {
								PoiInfo poi = result.getPoiList().get(i);
								// Deduplicates by address and keeps the first place seen; two
								// places sharing one address give a single entry.
								if (!posS.contains(poi.address)) {
									JSONObject jo = new JSONObject();
									jo.put("pos", poi.address);
									jo.put("lat",
											poi.location.latitude + "");
									jo.put("lng",
											poi.location.longitude + "");
									ja.put(jo);
									posS.add(poi.address);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// lat and lng were stored as strings, so the watch receives a JSON string
						// of objects whose values are all text.
						PutDataMapRequest putDataMapReq = PutDataMapRequest
								.create("/poiRes");
						putDataMapReq.getDataMap().putString("poiRes",
								ja.toString());
						DataMap dataMap = putDataMapReq.getDataMap();
						dataMap.putString("wearPutDataCount",
								"" + wearPutDataCount++);
						PutDataRequest putDataReq = putDataMapReq
								.asPutDataRequest();
						Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
					}
				});

			}
		});
	}

	/**
	 * Replays the cached position on the same /locc path that onReceiveLocation uses; if no
	 * address has been stored yet, nothing is sent.
	 */
	private void doLoadPos(DataItem item) {
		if (!TextUtils.isEmpty(mMainApp.getAppData().mGeoPos)) {
			PutDataMapRequest putDataMapReq = PutDataMapRequest
					.create("/locc");
			putDataMapReq.getDataMap().putString("pos",
					mMainApp.getAppData().mGeoPos);
			putDataMapReq.getDataMap().putString("lat",
					"" + mMainApp.getAppData().mGeoLatitude);
			putDataMapReq.getDataMap().putString("lng",
					"" + mMainApp.getAppData().mGeoLongitude);
			putDataMapReq.getDataMap().putString("wearPutCount",
					"" + wearPutDataCount++);
			PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
			Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
		}
	}

	/**
	 * Requests page 1 (1 + 0L is the long 1) of up to PAGE_SIZE orders off the main thread; the
	 * reply arrives as event 428 and is forwarded on /doMyOrdersCRes.
	 */
	private void doMyOrders() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> param = AppUtils
						.getDoDJUserViewParams(mMainApp.getAppData().mCurrentUser.mToken,
								mMainApp.getAppData().mCurrentUser.mID,
								"view_order", 1 + 0L, PAGE_SIZE, mOrderStatus);
				CoreLayer.getInstance().doDJUserView(mWearCoreMsgListener,
						mMainApp.mCoreData, param);
			}
		}).start();
	}

	/**
	 * Dials the number the watch supplied, through a call intent posted to the main-thread
	 * handler.
	 */
	private void doContactDriver(DataItem item) {
		final DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
		String telNum = dataMap.getString("telNum");

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// NEW_TASK is required because the activity is started from a Service context
				// rather than an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:" + telNum));
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Replies only when a user is logged in; otherwise the watch gets no answer.
	 */
	private void doWearTryLogin(DataItem item) {
		if (mMainApp.getAppData().isLogin())
			doWearLogin();
	}

	/**
	 * Same call flow as doContactDriver, but with a fixed number instead of one from the item.
	 */
	private void doWearCustomerService(DataItem item) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:" + "000-000-0000"));
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Missing "orderid" becomes the text "null" through the string concatenation below; the reply
	 * arrives as event 415 on /doreorderresc.
	 */
	private void doWearReOrder(DataItem item) {
		final DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
		String orderid = dataMap.getString("orderid");
		String str_uid = mMainApp.getAppData().mCurrentUser.mToken;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", str_uid);
		params.put("orderid", orderid + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJReOrder(mWearCoreMsgListener,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * Places an order from the watch. The phone's stored position is the default; a non-empty
	 * "pos" in the item replaces position, latitude and longitude together, so the watch never
	 * mixes its address with the phone's coordinates.
	 */
	private void doWearToCallDriver(DataItem item) {
		String str_mobile = mMainApp.getAppData().mCurrentUser.mMobile;
		String str_uid = mMainApp.getAppData().mCurrentUser.mToken;
		String str_lat = mMainApp.getAppData().mGeoLatitude + "";
		String str_lng = mMainApp.getAppData().mGeoLongitude + "";
		String str_pos = mMainApp.getAppData().mGeoPos;
		final DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();

		String pos = dataMap.getString("pos");
		if (!TextUtils.isEmpty(pos)) {
			str_pos = pos;
			str_lat = dataMap.getString("lat");
			str_lng = dataMap.getString("lng");
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", str_uid);
		params.put("mobile", str_mobile);
		params.put("latitude", str_lat);
		params.put("longitude", str_lng);
		params.put("pos", str_pos);
		// Passenger count and time value are fixed for watch orders; the coupon is whatever is
		// currently chosen in the app.
		params.put("num", "1");
		params.put("timeplus", "15");
		params.put("coupon_code", mMainApp.getAppData().yhjData.getCurrentChoosenYhj());

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A separate CoreData copy keeps the prefixed version out of the shared
				// mMainApp.mCoreData; for example app version "3.2" is sent as "Watch1.0.0.3.2".
				CoreData coreData = new CoreData();
				coreData.mClientAgent = mMainApp.mCoreData.mClientAgent;
				coreData.mMarket = mMainApp.mCoreData.mMarket;
				coreData.mClientApp = mMainApp.mCoreData.mClientApp;
				coreData.mDevice_uuid = mMainApp.mCoreData.mDevice_uuid;
				coreData.mDevice_ua = mMainApp.mCoreData.mDevice_ua;

				coreData.mAppVersion = "Watch1.0.0."
						+ mMainApp.mCoreData.mAppVersion;
				coreData.mAppVerCode = mMainApp.mCoreData.mAppVerCode;
				CoreLayer.getInstance().doDJOrder(mWearCoreMsgListener,
						coreData, params);
			}
		}).start();
	}

	/**
	 * The order status reply arrives as event 416 and is forwarded on /doqueryorderresc.
	 */
	private void doWearQueryOrder(DataItem item) {
		final DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
		String orderid = dataMap.getString("orderid");
		String str_uid = mMainApp.getAppData().mCurrentUser.mToken;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", str_uid);
		params.put("orderid", orderid + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJQueryOrder(mWearCoreMsgListener,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * Shared callback for the backend calls. It maps event types 414, 416, 415 and 428 to their
	 * reply paths, passes msg.jsonStr through unparsed, and drops any other event type.
	 */
	CoreMsgListener mWearCoreMsgListener = new CoreMsgListener() {
		@Override
		public void onCoreMsg(CoreMsg msg) {
			if (msg.mEventType == 414) {
				PutDataMapRequest putDataMapReq = PutDataMapRequest
						.create("/dotocalldriverres");
				putDataMapReq.getDataMap().putString("dotocalldriverres",
						msg.jsonStr);
				DataMap dataMap = putDataMapReq.getDataMap();
				dataMap.putString("wearPutCount", "" + wearPutDataCount++);
				PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
				Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
			} else if (msg.mEventType == 416) {
				PutDataMapRequest putDataMapReq = PutDataMapRequest
						.create("/doqueryorderresc");
				putDataMapReq.getDataMap().putString("doqueryorderresc",
						msg.jsonStr);
				DataMap dataMap = putDataMapReq.getDataMap();
				dataMap.putString("wearPutCount", "" + wearPutDataCount++);
				PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
				Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
			} else if (msg.mEventType == 415) {
				PutDataMapRequest putDataMapReq = PutDataMapRequest
						.create("/doreorderresc");
				putDataMapReq.getDataMap().putString("doreorderresc",
						msg.jsonStr);
				DataMap dataMap = putDataMapReq.getDataMap();
				dataMap.putString("wearPutCount", "" + wearPutDataCount++);
				PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
				Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
			} else if (msg.mEventType == 428) {
				PutDataMapRequest putDataMapReq = PutDataMapRequest
						.create("/doMyOrdersCRes");
				putDataMapReq.getDataMap().putString("doMyOrdersCRes",
						msg.jsonStr);
				DataMap dataMap = putDataMapReq.getDataMap();
				dataMap.putString("wearPutCount", "" + wearPutDataCount++);
				PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
				Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
			}
		}
	};

	/**
	 * All teardown steps share one try block, so an exception in an early step skips the remaining
	 * removals and the disconnect.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mLocClient.unRegisterLocationListener(this);
			Wearable.DataApi.removeListener(mOwsApiClient, this);
			Wearable.MessageApi.removeListener(mOwsApiClient, this);
			Wearable.NodeApi.removeListener(mOwsApiClient, this);
			mOwsApiClient.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects each time the service is started; listener registration follows in onConnected.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			mOwsApiClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The counter is folded into the value itself, so with the counter at 42 the watch receives
	 * "loginc42"; no separate count key is written.
	 */
	protected void doWearLogin() {
		PutDataMapRequest putDataMapReq = PutDataMapRequest
				.create("/loginc");
		putDataMapReq.getDataMap().putString("loginc",
				"loginc" + (wearPutDataCount++));
		PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
		Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
	}

	/**
	 * Sends the cancel request off the main thread with the logged-in user's token.
	 */
	private void doUserCancelOrder(DataItem item) {
		final DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
		String orderid = dataMap.getString("orderid");
		String str_uid = mMainApp.getAppData().mCurrentUser.mToken;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderid + "");
		params.put("uid", str_uid);

		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJUserCancelOrder(mWearCoreMsgListener,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * Only values starting with "http" are fetched; the download and asset conversion run on a
	 * worker thread, and the image is posted as an asset on /doLoadDriverPhotoRes.
	 */
	private void doLoadDriverPhoto(DataItem item) {
		final DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
		final String photoPath = dataMap.getString("photoPath");
		if (!TextUtils.isEmpty(photoPath)
				&& photoPath.startsWith("http")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bmp = HttpClientC.getBitMap(photoPath);
					PutDataMapRequest putDataMapReq = PutDataMapRequest
							.create("/doLoadDriverPhotoRes");
					putDataMapReq.getDataMap().putAsset("photo",
							ImgUtil.toAsset(bmp));
					DataMap dataMap = putDataMapReq.getDataMap();
					dataMap.putString("wearPutCount", "" + wearPutDataCount++);
					PutDataRequest putDataReq = putDataMapReq
							.asPutDataRequest();
					Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
				}
			}).start();
		}
	}

	/**
	 * Skips fixes whose latitude times longitude is not above 0.0000001. For example, latitude 0
	 * gives a product of 0 and is dropped, while 30.5 × 114.3 ≈ 3486 passes. The address joins
	 * city, district, street and number with no separators, leaving out null parts. The fix is
	 * pushed to the watch and not stored in app data.
	 */
	@Override
	public void onReceiveLocation(BDLocation loc) {
		if (loc == null || !(loc.getLatitude() * loc.getLongitude() > 0.0000001))
			return;
		String pos = "";
		if (loc.getCity() != null)
			pos += loc.getCity();
		if (loc.getDistrict() != null)
			pos += loc.getDistrict();
		if (loc.getStreet() != null)
			pos += loc.getStreet();
		if (loc.getStreetNumber() != null)
			pos += loc.getStreetNumber();

		PutDataMapRequest putDataMapReq = PutDataMapRequest
				.create("/locc");
		putDataMapReq.getDataMap().putString("pos", pos);
		putDataMapReq.getDataMap().putString("lat", loc.getLatitude() + "");
		putDataMapReq.getDataMap().putString("lng", loc.getLongitude() + "");
		putDataMapReq.getDataMap().putString("wearPutCount",
				"" + wearPutDataCount++);
		PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
		Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
	}

	/**
	 * Reports a missing network to the watch as a side effect before returning false, so callers
	 * only need to skip their work.
	 */
	private boolean checkNetwork() {
		if (NetworkUtil.isnetWorkAvilable(mContext)) {
			return true;
		} else {
			PutDataMapRequest putDataMapReq = PutDataMapRequest
					.create("/doNetworkError");
			putDataMapReq.getDataMap().putString("wearPutCount",
					"" + wearPutDataCount++);
			PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
			Wearable.DataApi.putDataItem(mOwsApiClient, putDataReq);
			return false;
		}
	}
}
