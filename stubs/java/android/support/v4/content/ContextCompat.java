// Stand-in for support-v4's ContextCompat: the platform's own permission check.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		// No null check here; support-v4 throws IllegalArgumentException for a null permission.
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
