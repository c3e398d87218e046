/*
 * Builds the list of runtime permissions the app wants, finds which of them are not yet granted,
 * and asks the system for the missing ones. getPermission supplies the array.
 * checkPermissionAllGranted only reports the missing ones, while hasPermission both filters and
 * starts the system request on an Activity. The answer to that request arrives later through the
 * Activity's permission result callback.
 */
package com.gallano.weidaijia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;

public class PermissionUtil {
    public static int requestForCode = 10;

    public static String[] getPermission() {

        // Above API 30 the same list is returned plus the three Bluetooth runtime permissions,
        // which only exist from API 31.
        if (Build.VERSION.SDK_INT > 30) {
            return new String[]{
                    // 后台定位
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    // 联系人
                    Manifest.permission.READ_CONTACTS,
                    // 存储
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    // GPS
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,

                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    // 状态
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    // 设置系统声音
                    Manifest.permission.WRITE_SETTINGS,
                    // 读取通话记录权限
                    Manifest.permission.READ_CALL_LOG,
                    // 状态
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    //录音
                    Manifest.permission.RECORD_AUDIO,

                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE,

                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,

            };
        } else {
            // On API 30 and below the Bluetooth entries are left out, and every other entry and
            // its order match the branch above.
            return new String[]{
                    // 后台定位
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    // 联系人
                    Manifest.permission.READ_CONTACTS,
                    // 存储
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    // GPS
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,

                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    // 状态
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    // 设置系统声音
                    Manifest.permission.WRITE_SETTINGS,
                    // 读取通话记录权限
                    Manifest.permission.READ_CALL_LOG,
                    // 状态
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    //录音
                    Manifest.permission.RECORD_AUDIO,

                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE

            };
        }


    }


    /**
     * Returns the permissions that are not granted, in input order. Below API 23 the list is
     * always empty because permissions were granted at install time. Example: with READ_CONTACTS
     * granted and CAMERA denied, the input {READ_CONTACTS, CAMERA} yields [CAMERA].
     */
    public static ArrayList<String> checkPermissionAllGranted(String[] permissions, Context context) {
// 6.0才用动态权限
        ArrayList<String> list = new ArrayList<>();
        // Any exception stops the loop, and the method returns whatever was collected so far, so a
        // partial list is possible.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // This stays 0 if the package lookup fails, which sends the check into the
                // PermissionChecker branch below.
                int targetSdkVersion = 0;
                try {
                    final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    targetSdkVersion = info.applicationInfo.targetSdkVersion;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
// targetSdkVersion >= 23
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            list.add(permissions[i]);
                        }
                    }
                } else {
// targetSdkVersion < 23
                    for (int i = 0; i < permissions.length; i++) {
                        // Apps targeting below 23 are checked with PermissionChecker, which also
                        // reports a permission as not granted when the user has revoked its
                        // app-op; the plain context check does not see that for legacy apps.
                        if (PermissionChecker.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            list.add(permissions[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Requests every permission in the array that is not yet granted, and returns true when a
     * request was started or false when nothing was missing. WRITE_SETTINGS is skipped because it
     * cannot be granted through the runtime dialog and would otherwise always look denied.
     */
    public static boolean hasPermission(String[] permissions, Activity activity) {
        //检测所有的权限（包括已允许和拒绝的）
        ArrayList<String> deniedPermissionList = new ArrayList<>();
        //遍历
        for (String permission : permissions) {
            //判断申请的权限是否已经授予了
            if (!Manifest.permission.WRITE_SETTINGS.equals(permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                //把没有通过的权限放到集合中
                deniedPermissionList.add(permission);
            }
        }
        String[] st = new String[deniedPermissionList.size()];

        if (st.length > 0) {
            //将List转为数组
            for (int k = 0; k < deniedPermissionList.size(); k++) {
                st[k] = deniedPermissionList.get(k);

            }
            // Uses request code 1. The Activity's onRequestPermissionsResult receives the user's
            // answer asynchronously, so a true return does not mean the permissions were granted.
            ActivityCompat.requestPermissions(activity, st, 1);
            return true;
        } else {
            return false;
        }
    }

}
