package com.gallano.weidaijia.util;

/** Guards against double taps. */
public class ButtonUtil {

	private static final long MIN_INTERVAL = 1000;
	private static long lastClick;

	/** True when the click may go ahead: at least a second since the last one allowed. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClick < MIN_INTERVAL) {
			return false;
		}
		lastClick = now;
		return true;
	}
}
