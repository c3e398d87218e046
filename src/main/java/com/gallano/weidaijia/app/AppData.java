/*
 * Holds the session's shared state in public fields that screens read and write directly. Only the
 * user survives a restart: saveDefault_info serializes mCurrentUser with Java serialization,
 * Base64-encodes it and stores it under "user" in the "default_info" preferences, and the
 * constructor reads it back through loadUser. logoff replaces the user with an empty one and
 * removes that key. Every other field starts empty or false each time an AppData is built.
 */
package com.gallano.weidaijia.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.gallano.weidaijia.util.SPUtil;
import com.gartetia.taxi.core.djentity.CEDJClientlog;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gartetia.taxi.core.djentity.CEDJUser;

/** The app's state: the user (kept across restarts once logged in), position, city, order, coupons and screen flags. */
public class AppData {

	private static final String PREFS = "default_info";
	private static final String KEY_USER = "user";

	/** The logged-in user, or an empty one; never null. */
	public CEDJUser mCurrentUser;
	public YhjData yhjData = new YhjData();
	public double mGeoLatitude = 0;
	public double mGeoLongitude = 0;
	public String mGeoPos = "";
	public String mCurrentCity = "";
	public String mCurrentCityId = "";
	public int mCurrentOrderID;
	public CEDJClientlog clientlog;
	public String confirm_cities = "";
	public List<String> cancel_reasons = new ArrayList<String>();
	public String xiaomiId;
	public boolean isTryToOrder;
	public boolean isNewOrder;
	public boolean isToOrderC;
	public boolean isFromCallOrder;
	public boolean isOrderCanceled;
	public boolean isShowAd;
	public boolean isOncreatex;

	public AppData(Context context) {
		xiaomiId = SPUtil.getXiaoMiId(context);
		mCurrentUser = loadUser(context);
	}

	public boolean isLogin() {
		// Login is judged only by a non-empty token, so the empty CEDJUser that loadUser and
		// logoff fall back to counts as logged out.
		return mCurrentUser.mToken != null && mCurrentUser.mToken.length() > 0;
	}

	/** Saves mCurrentUser so that a restart finds the user logged in. */
	public void saveDefault_info(Context context) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(mCurrentUser);
			out.close();
			// NO_WRAP must match the flag loadUser decodes with, and commit writes synchronously.
			// Any failure is only printed, leaving the previously saved value in place.
			prefs(context).edit().putString(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logoff(Context context) {
		mCurrentUser = new CEDJUser();
		prefs(context).edit().remove(KEY_USER).commit();
		// The coupon lists are reset too, so the next user who logs in does not see this user's
		// coupons.
		yhjData.clear();
	}

	/** Remembers the order just placed. */
	public void changeOrderInfo(Context context, CEDJOrderInfo info) {
		mCurrentOrderID = info.mOrder.mID;
	}

	private static CEDJUser loadUser(Context context) {
		// A missing key yields "" and falls through to an empty user, as does any decode, class or
		// cast failure caught below.
		String saved = prefs(context).getString(KEY_USER, "");
		if (saved.length() > 0) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
				try {
					return (CEDJUser) in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new CEDJUser();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
