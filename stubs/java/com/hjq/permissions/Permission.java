// Stand-in for XXPermissions' Permission constants: the platform's permission names.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
	public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
}
