/*
 * Static helpers shared by the screens, with no state of their own. The UI helpers build toasts,
 * light-themed dialogs and notifications, and provide the login route: both gotoLogin and
 * isLoginDialog reach it through startLogin, which opens UserRegistActivity without the startmain
 * extra. The file helpers read and write whole files as UTF-8 and swallow their errors. Most of
 * the rest builds the HashMap of request parameters for one server call each. Every builder starts
 * from withUid, so every map carries the token under uid, and withOrder adds the order id for the
 * calls that need only that.
 */
package com.gallano.weidaijia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.ui.UserRegistActivity;
import com.gartetia.taxi.core.djentity.CEDJUser;
import com.gartetia.taxi.core.entity.CECkdCoupon;

/** The screens' shared helpers: dialogs, toasts, login, calls, files, and the request parameters of the server calls (uid = the user's token). */
public class AppUtils {

	/**
	 * Wraps the context so dialogs built from it use the light Holo dialog theme without an action
	 * bar, whatever the caller's own theme is. The login screen's progress dialog uses it too.
	 */
	public static Context getLightThemeDialogContext(Context ctx) {
		return new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	}

	/** Registers a receiver of the app's own broadcasts; from Android 13 no other app can send to it. */
	public static void registerAppReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before Android 13 there is no export flag to pass, so the two-argument form is used.
			ctx.registerReceiver(receiver, filter);
		}
	}

	public static void toastMessageLong(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public static void toastMessageShort(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** The server refused the token: shows why, logs off and opens the login screen. */
	public static void gotoLogin(Context ctx, String msg) {
		// A null or empty message skips the toast. Logoff runs before the login screen opens, so
		// that screen starts with no stored user.
		if (msg != null && msg.length() > 0) {
			toastMessageLong(ctx, msg);
		}
		((MainApp) ctx.getApplicationContext()).getAppData().logoff(ctx);
		startLogin(ctx);
	}

	public static void isLoginDialog(final Context ctx) {
		// The cancel button has no listener; it only dismisses the dialog.
		new AlertDialog.Builder(getLightThemeDialogContext(ctx)).setTitle("提示").setMessage("您还没有登录，请先登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLogin(ctx);
					}
				}).setNegativeButton("取消", null).show();
	}

	private static void startLogin(Context ctx) {
		Intent intent = new Intent(ctx, UserRegistActivity.class);
		// A context that isn't an Activity, such as the application context, can't start an
		// activity without NEW_TASK, so the flag is added only in that case.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public static boolean isMobileNO(String mobile) {
		// String.matches needs the whole string to match: exactly 11 digits with a leading 1. So
		// 13800138001 passes, while +8613800138001, a number with spaces or one of 10 digits
		// fails; null gives false.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** Opens the dialer with the number. */
	public static void only_call_service(Context ctx, String tel) {
		try {
			// ACTION_DIAL only fills in the dialer and needs no call permission. Any failure to
			// start it, such as there being no dialer app, becomes a toast instead of a crash.
			ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
		} catch (Exception e) {
			toastMessageShort(ctx, "无法拨打电话");
		}
	}

	public static void call_driver(Context ctx, String mobile) {
		// Drivers are dialled the same way as the service line.
		only_call_service(ctx, mobile);
	}

	public static String getAppVersionName(Context ctx) {
		try {
			// Any failure to look up the package gives an empty string, never null.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Makes a ListView inside a scroll view as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built with no recycled view and measured with both specs unspecified (0,
			// 0), so its natural height is what gets summed.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 2 × 2 =
		// 154. With no rows, max keeps the divider part at 0 instead of minus one divider.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	public static void string2File(String text, String path) {
		try {
			// Replaces any existing file. Any error is printed and swallowed, so the caller can't
			// tell that the write failed.
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The file's text, or "" when it cannot be read. */
	public static String file2String(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file's length up front. read may return fewer
				// bytes, so the loop goes on until the buffer is full or read returns -1, and only
				// the n bytes read are decoded. An empty file gives an empty string.
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0;) {
					n += r;
				}
				return new String(data, 0, n, "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The external storage's root, else the data directory's; ends with "/". */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}

	/** Posts a notification; from Android 8 on its channel's id is String.valueOf(id). */
	public static void buildShow(int id, Context ctx, String title, int icon, String content, PendingIntent intent,
			boolean sound, boolean ongoing) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel: one is created per id, with default
		// importance when sound is wanted and low otherwise. Older versions instead set the
		// default sound on the notification itself.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(String.valueOf(id), title,
					sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(ctx, String.valueOf(id));
		} else {
			builder = new Notification.Builder(ctx);
			if (sound) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(content).setOngoing(ongoing)
				.setWhen(System.currentTimeMillis());
		// Without an intent, tapping the notification opens nothing.
		if (intent != null) {
			builder.setContentIntent(intent);
		}
		// Posting again with the same id replaces the earlier notification.
		manager.notify(id, builder.build());
	}

	/**
	 * Every parameter map starts here, so uid is always present. A null token is stored as a null
	 * value, which HashMap allows.
	 */
	private static HashMap<String, String> withUid(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", token);
		return params;
	}

	/**
	 * The order id is sent as its decimal string, so 42 gives "42".
	 */
	private static HashMap<String, String> withOrder(String token, int orderId) {
		HashMap<String, String> params = withUid(token);
		params.put("orderid", String.valueOf(orderId));
		return params;
	}

	public static HashMap<String, String> getDoDJClientLogParams(String token, String userId, String pos, double lat,
			double lng, String xiaomiId) {
		HashMap<String, String> params = withUid(token);
		params.put("user_id", userId);
		params.put("pos", pos);
		// Coordinates go out as String.valueOf text, so 39.9088 is sent as "39.9088".
		params.put("latitude", String.valueOf(lat));
		params.put("longitude", String.valueOf(lng));
		params.put("xiaomi_id", xiaomiId);
		return params;
	}

	public static HashMap<String, String> getDoDJLoginOutParams(String token) {
		// Logging out sends only the token.
		return withUid(token);
	}

	public static HashMap<String, String> getDoDJUserParams(String token) {
		return withUid(token);
	}

	public static HashMap<String, String> getDoDJUserStatusParams(String token, String userId, String sign,
			String xiaomiId) {
		HashMap<String, String> params = withUid(token);
		params.put("user_id", userId);
		params.put("sign", sign);
		params.put("xiaomi_id", xiaomiId);
		return params;
	}

	public static HashMap<String, String> getDoDJUserViewParams(String token, int userId, String action, long page,
			int pageSize, String status) {
		HashMap<String, String> params = withUid(token);
		params.put("user_id", String.valueOf(userId));
		params.put("action", action);
		// page (a long) and page_size (an int) are sent as decimal strings; status passes through
		// as given.
		params.put("page", String.valueOf(page));
		params.put("page_size", String.valueOf(pageSize));
		params.put("status", status);
		return params;
	}

	public static HashMap<String, String> getDoDJReportDetailParams(String token, int userId, int orderId,
			String action) {
		HashMap<String, String> params = withUid(token);
		params.put("user_id", String.valueOf(userId));
		params.put("orderid", String.valueOf(orderId));
		params.put("action", action);
		return params;
	}

	public static HashMap<String, String> getDJNearbyParams(String token, double lat, double lng) {
		HashMap<String, String> params = withUid(token);
		params.put("latitude", String.valueOf(lat));
		params.put("longitude", String.valueOf(lng));
		return params;
	}

	/** The coupons the user can use now. */
	public static HashMap<String, String> getDoDJValidTickets(String token) {
		HashMap<String, String> params = withUid(token);
		params.put("status", CECkdCoupon.VALID);
		return params;
	}

	/** All the user's coupons. */
	public static HashMap<String, String> getDoDJTickets(String token) {
		return withUid(token);
	}

	public static HashMap<String, String> getDoDJOrderPrice(String token, String cityId, String endLat, String endLng,
			String startLng, String startLat, String startTime, String openType, CECkdCoupon coupon,
			String districtId) {
		// In the arguments the start longitude comes before the start latitude, while the keys
		// name them latitude and longitude. The destination keys carry the m_destination_ prefix.
		HashMap<String, String> params = withUid(token);
		params.put("city_id", cityId);
		params.put("m_destination_lat", endLat);
		params.put("m_destination_lng", endLng);
		params.put("latitude", startLat);
		params.put("longitude", startLng);
		params.put("start_time", startTime);
		params.put("open_type", openType);
		// When there is no coupon, an empty code is sent rather than leaving the key out.
		params.put("coupon_code", coupon == null ? "" : coupon.mCouponCode);
		params.put("district_id", districtId);
		return params;
	}

	public static HashMap<String, String> getDoDJwapp(String token) {
		return withUid(token);
	}

	/** The profile fields, under the keys the server's user object uses. */
	public static HashMap<String, String> getDoDJUserEdit(String token, CEDJUser user) {
		HashMap<String, String> params = withUid(token);
		params.put("name", user.mName);
		params.put("gender", user.mGender);
		params.put("address", user.mAddress);
		// The numeric coordinates are sent as their double text; the string fields go in as they
		// are, nulls included.
		params.put("address_lat", String.valueOf(user.mAddressLat));
		params.put("address_lng", String.valueOf(user.mAddressLng));
		params.put("workaddr", user.mWorkAddress);
		params.put("workaddress_lat", String.valueOf(user.mWorkAddressLat));
		params.put("workaddress_lng", String.valueOf(user.mWorkAddressLng));
		return params;
	}

	public static HashMap<String, String> getDoUserCancelOrder(String token, int orderId) {
		// This form sends only uid and orderid. The other overload takes the id as a string and
		// adds a reason and a comment.
		return withOrder(token, orderId);
	}

	public static HashMap<String, String> getDoUserCancelOrder(String token, String orderId, String reason,
			String comment) {
		HashMap<String, String> params = withUid(token);
		params.put("orderid", orderId);
		params.put("reason", reason);
		params.put("comment", comment);
		return params;
	}

	public static HashMap<String, String> getDoDJPartner(String token, long partnerId, String lat, String lng) {
		HashMap<String, String> params = withUid(token);
		params.put("partner_id", String.valueOf(partnerId));
		params.put("latitude", lat);
		params.put("longitude", lng);
		return params;
	}

	public static HashMap<String, String> getDoDJComments(String token, long partnerId) {
		HashMap<String, String> params = withUid(token);
		params.put("partner_id", String.valueOf(partnerId));
		return params;
	}

	public static HashMap<String, String> getDoDJPartnerGeoParams(String token, int orderId) {
		return withOrder(token, orderId);
	}

	public static HashMap<String, String> getDoDJPickupParams(String token, int orderId) {
		return withOrder(token, orderId);
	}

	public static HashMap<String, String> doDJGetTextParams(String token, String type) {
		HashMap<String, String> params = withUid(token);
		params.put("text_type", type);
		return params;
	}

	/** A top-up when orderId is empty, else the payment of that order (id, as the order screen sends it). */
	public static HashMap<String, String> getDoDJAlipayParams(String token, String money, String orderId) {
		HashMap<String, String> params = withUid(token);
		params.put("money", money);
		// The key is id even for an order payment, the same key the tests' alipay2 request uses.
		params.put("id", orderId);
		return params;
	}

	public static HashMap<String, String> getDoDJUserDeleteParams(String mobile, String code, String uid) {
		// The token comes last among the arguments here but is still stored under uid.
		HashMap<String, String> params = withUid(uid);
		params.put("mobile", mobile);
		params.put("code", code);
		return params;
	}
}
