// Stand-in for XXPermissions' OnPermissionCallback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

	/** The granted ones; all is true when every requested permission is granted. */
	void onGranted(List<String> permissions, boolean all);

	/** The denied ones; never is true when one of them is denied for good (the system no longer asks). */
	void onDenied(List<String> permissions, boolean never);
}
