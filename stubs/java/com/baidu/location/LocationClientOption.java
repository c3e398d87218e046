// Stand-in for the Baidu location SDK's LocationClientOption: whether GPS is used and the scan span (ms, < 1000 means one fix per request).
// Address and coordinate type are ignored: the address is always looked up, positions stay as Android gives them.
package com.baidu.location;

public class LocationClientOption {
	boolean mOpenGps;
	int mScanSpan;

	public void setOpenGps(boolean open) {
		mOpenGps = open;
	}

	public void setScanSpan(int span) {
		mScanSpan = span;
	}

	public void setAddrType(String type) {
	}

	public void setCoorType(String type) {
	}
}
