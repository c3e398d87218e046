package com.gallano.weidaijia.app;

import java.util.ArrayList;

import com.gartetia.taxi.core.entity.CECkdCoupon;

/** The user's coupons: all of them, and the valid ones the user may choose for an order. */
public class YhjData {

	public ArrayList<CECkdCoupon> validYhjS = new ArrayList<CECkdCoupon>();
	public ArrayList<CECkdCoupon> yhjS = new ArrayList<CECkdCoupon>();

	public int getCurrentChoosenYhjCount() {
		int count = 0;
		for (CECkdCoupon coupon : validYhjS) {
			if (coupon.choosed) {
				count++;
			}
		}
		return count;
	}

	/** The first chosen coupon, or null. */
	public CECkdCoupon getCurrentChoosenCoupon() {
		for (CECkdCoupon coupon : validYhjS) {
			if (coupon.choosed) {
				return coupon;
			}
		}
		return null;
	}

	/** The chosen coupons' codes joined by ",", or "" (the coupon_code parameter). */
	public String getCurrentChoosenYhj() {
		StringBuilder codes = new StringBuilder();
		for (CECkdCoupon coupon : validYhjS) {
			if (coupon.choosed) {
				if (codes.length() > 0) {
					codes.append(',');
				}
				codes.append(coupon.mCouponCode);
			}
		}
		return codes.toString();
	}

	public CECkdCoupon getCoupon(String couponCode) {
		for (CECkdCoupon coupon : validYhjS) {
			if (coupon.mCouponCode.equals(couponCode)) {
				return coupon;
			}
		}
		for (CECkdCoupon coupon : yhjS) {
			if (coupon.mCouponCode.equals(couponCode)) {
				return coupon;
			}
		}
		return null;
	}

	public void clearChoosenCoupons() {
		for (CECkdCoupon coupon : validYhjS) {
			coupon.choosed = false;
		}
	}

	/** Chooses the first valid coupon, as the coupon list does when it loads. */
	public void chooseYhq() {
		if (validYhjS.size() > 0) {
			validYhjS.get(0).choosed = true;
		}
	}

	void clear() {
		validYhjS = new ArrayList<CECkdCoupon>();
		yhjS = new ArrayList<CECkdCoupon>();
	}
}
