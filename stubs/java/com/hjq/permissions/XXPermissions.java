// Stand-in for XXPermissions: checks the app's permission state, asks the system for the missing ones through a
// headless platform Fragment on the Activity, then reports granted ones to onGranted and the rest to onDenied.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

	private final Context mContext;
	private final List<String> mPermissions = new ArrayList<String>();

	private XXPermissions(Context context) {
		mContext = context;
	}

	public static XXPermissions with(Context context) {
		return new XXPermissions(context);
	}

	public XXPermissions permission(String... permissions) {
		for (String p : permissions) {
			if (!mPermissions.contains(p)) {
				mPermissions.add(p);
			}
		}
		return this;
	}

	public void request(OnPermissionCallback callback) {
		Activity activity = findActivity(mContext);
		if (activity == null || isGranted(mContext, mPermissions.toArray(new String[0]))) {
			report(mContext, activity, mPermissions, callback);
			return;
		}
		PermissionFragment fragment = new PermissionFragment();
		fragment.mPermissions = mPermissions;
		fragment.mCallback = callback;
		activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
	}

	public static boolean isGranted(Context context, String... permissions) {
		for (String p : permissions) {
			if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Opens the app's own page in the system settings, where its permissions can be switched on. */
	public static void startPermissionActivity(Context context, List<String> permissions) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		if (findActivity(context) == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void report(Context context, Activity activity, List<String> permissions,
			OnPermissionCallback callback) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		boolean never = false;
		for (String p : permissions) {
			if (isGranted(context, p)) {
				granted.add(p);
			} else {
				denied.add(p);
				// after a request, no rationale means "don't ask again" (or blocked by policy)
				never |= activity != null && !activity.shouldShowRequestPermissionRationale(p);
			}
		}
		if (!granted.isEmpty()) {
			callback.onGranted(granted, denied.isEmpty());
		}
		if (!denied.isEmpty()) {
			callback.onDenied(denied, never);
		}
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** Asks the system once it is attached, reports the answer and removes itself. */
	public static final class PermissionFragment extends Fragment {

		private static final int REQUEST_CODE = 0x5850;

		List<String> mPermissions;
		OnPermissionCallback mCallback;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (mPermissions == null) {
				// re-created by the system without its request: nothing to answer
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			requestPermissions(mPermissions.toArray(new String[0]), REQUEST_CODE);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (requestCode != REQUEST_CODE || mCallback == null) {
				return;
			}
			OnPermissionCallback callback = mCallback;
			mCallback = null;
			Activity activity = getActivity();
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			report(activity, activity, mPermissions, callback);
		}
	}
}
