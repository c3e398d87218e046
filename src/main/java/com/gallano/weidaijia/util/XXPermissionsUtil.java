/*
 * Requests the given permissions through the XXPermissions library and reacts to the outcome. It
 * shows a toast when only some were granted, and a dialog leading to the system settings page when
 * some were denied.
 */
package com.gallano.weidaijia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class XXPermissionsUtil {

    /**
     * @param context 上下文
     * @param msg     多个权限错误提示
     * @param finish  被永久拒绝后是否仍弹框引导去设置
     * @param list    权限
     */
    public static void hasPermission(final Context context, String msg, boolean finish, String... list) {
        XXPermissions.with(context)
                .permission(list)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only part of the list was granted, and then the
                        // caller's msg is shown with a hint to set the rest by hand.
                        if (!all) {
                            Toast.makeText(context, msg + "未授予成功,请手动设置", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The dialog is skipped only when the denial is permanent and finish is
                        // false.
                        if (finish || !never) {
                            new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(context)).setTitle("请授权以下权益").setMessage(msg + "已关闭,开启后以便您准确查找周围车辆、司机能准确接您上车.").setNegativeButton("稍后再说", null).setPositiveButton("去授权", (dialog, whichButton) -> {
                                // The jump to settings runs only when ButtonUtil.isFastClick()
                                // returns true.
                                if (!ButtonUtil.isFastClick()) {
                                    return;
                                }
                                // 跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(context, permissions);

                            }).create().show();
                        }
                    }
                });
    }
}
