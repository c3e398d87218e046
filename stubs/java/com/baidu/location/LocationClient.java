// Stand-in for the Baidu location SDK's LocationClient: takes the device's last known position from Android's
// LocationManager (GPS and/or network provider), looks its address up with android.location.Geocoder on a worker
// thread and hands the BDLocation to every registered listener on the main thread, after start() or
// requestLocation() and again every scan span when one is set.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient {
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private volatile boolean mStarted;

	// one fix; runs on the main thread and schedules the next one when a scan span is set
	private final Runnable mFix = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			locate();
			if (mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
		if (SDKInitializer.getContext() == null) {
			// the search stand-ins need a context for Geocoder even if the map SDK was not initialised
			SDKInitializer.initialize(mContext);
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option != null ? option : new LocationClientOption();
		if (mStarted) {
			request();
		}
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			request();
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFix);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void requestLocation() {
		if (mStarted) {
			request();
		}
	}

	// one pending fix at a time: start() and requestLocation() in a row give one fix
	private void request() {
		mHandler.removeCallbacks(mFix);
		mHandler.post(mFix);
	}

	private void locate() {
		final Location last = lastKnown();
		final BDLocation loc = new BDLocation();
		if (last == null) {
			deliver(loc);
			return;
		}
		loc.mLatitude = last.getLatitude();
		loc.mLongitude = last.getLongitude();
		loc.mRadius = last.getAccuracy();
		loc.mLocType = LocationManager.GPS_PROVIDER.equals(last.getProvider()) ? 61 : 161;
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				fillAddress(loc);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mStarted) {
							deliver(loc);
						}
					}
				});
			}
		});
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		String[] providers = mOption.mOpenGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		Location best = null;
		for (String provider : providers) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (RuntimeException e) {
				// no location permission, or no such provider
			}
		}
		return best;
	}

	private void fillAddress(BDLocation loc) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> found = new Geocoder(mContext).getFromLocation(loc.mLatitude, loc.mLongitude, 1);
			if (found == null || found.isEmpty()) {
				return;
			}
			Address a = found.get(0);
			loc.mAddrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			loc.mCity = a.getLocality();
			loc.mDistrict = a.getSubLocality();
			loc.mStreet = a.getThoroughfare();
			loc.mStreetNumber = a.getSubThoroughfare();
		} catch (Exception e) {
			// no geocoding service or no network: the address stays unknown
		}
	}

	private void deliver(BDLocation loc) {
		for (BDLocationListener l : mListeners) {
			l.onReceiveLocation(loc);
		}
	}
}
