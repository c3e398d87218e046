// Stand-in for support-v4's PermissionChecker: the platform's permission check, then the permission's app-op.
package android.support.v4.content;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionChecker {

	/** PERMISSION_GRANTED, PERMISSION_DENIED, or -2 (PERMISSION_DENIED_APP_OP) when the app-op is off. */
	public static int checkSelfPermission(Context context, String permission) {
		if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
			return PackageManager.PERMISSION_DENIED;
		}
		String op = AppOpsManager.permissionToOp(permission);
		if (op == null) {
			return PackageManager.PERMISSION_GRANTED;
		}
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		return appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED
				? PackageManager.PERMISSION_GRANTED : -2;
	}
}
