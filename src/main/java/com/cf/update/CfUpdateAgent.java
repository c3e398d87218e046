/*
 * Runs an app update check: update starts a background thread whose VersionChecker sends the
 * current user's token through CoreLayer, then compares the returned version with the installed
 * one. Results go to the single static updateListenerC, if one is set. A newer version opens
 * UpdateDialogAct with its download details. The shared UpdateConfig.isUpdateDlgShow flag stops
 * non-forced checks once a dialog has been shown or the app was found current. notifyC and
 * cancelNotify post and remove the download notification under the shared NOTIFY_ID.
 */
package com.cf.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEVersionC;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.SPUtil;

import java.util.HashMap;

public class CfUpdateAgent {
    /**
     * Shared by notifyC and cancelNotify so the removal targets what was posted.
     */
    public static final int NOTIFY_ID = 53918326;
    /**
     * APK download folder, computed once when the class loads; UpdateDialogAct writes and installs
     * its files here.
     */
    public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/cfapk/";

    /**
     * Single global listener: setting a new one replaces the old, and while it is null the results
     * are dropped.
     */
    public static UpdateListenerC updateListenerC;

    /**
     * 开启子线程，检查更新
     */
    public static void update(Context context, boolean isAll) {
        // isAll forces a check even after a dialog was shown or the app was found current;
        // otherwise the flag blocks repeat checks.
        if (!isAll && UpdateConfig.isUpdateDlgShow) return;
        new Thread(new VersionChecker(context)).start();
    }

    /**
     * 自定义UpdateListener，继承之后自己处理回调
     */
    public static void setUpdateListenerC(UpdateListenerC updateListener) {
        updateListenerC = updateListener;
    }

    /**
     * 1.1.1 => 10101
     */
    public static int toVersionCode(String version) {
        // Packs major, minor and patch as base-100 digits, e.g. "2.3.15" gives 20000 + 300 + 15 =
        // 20315. Parts after the third are ignored. Ordering holds only while minor and patch stay
        // below 100, and a non-numeric part throws NumberFormatException.
        int r = 0;
        String[] temp = version.split("\\.");
        if (temp.length > 0) r = r + Integer.parseInt(temp[0]) * 10000;
        if (temp.length > 1) r = r + Integer.parseInt(temp[1]) * 100;
        if (temp.length > 2) r = r + Integer.parseInt(temp[2]);
        return r;
    }

    /**
     * version check thread.
     * 1.check version info
     * 2.has newer version?
     * 3.yes->show update dialog.no->return
     */
    static class VersionChecker implements Runnable {
        Context context;

        public VersionChecker(Context ctx) {
            context = ctx;
        }

        /**
         * When a listener is set, every path here reports a status; error codes and exceptions
         * report UPDATE_ALREADY_DONE with an empty response.
         */
        CoreMsgListener coreMsgListener = new CoreMsgListener() {
            @Override
            public void onCoreMsg(CoreMsg msg) {

                if(msg.mEventCode != 200){
                    if (updateListenerC != null) {
                        updateListenerC.onUpdateReturned(UpdateListenerC.UPDATE_ALREADY_DONE, new UpdateResponseC());
                    }
                    return;
                }
                try {
                    CEDJDataBox tmpDataBox = (CEDJDataBox)msg.mEventObject;
                    CEVersionC c = tmpDataBox.mPartnerConfig.versionC;

                    // The partner key is stored before the version test, so it is saved even when
                    // no update is offered.
                    SPUtil.setBaiduAK(context, tmpDataBox.mPartnerConfig.baidu_ak);
                    // checkVersion returns false both for an equal or older server version and for
                    // a parse failure, so both cases report the app as current.
                    if (!(checkVersion(context, c.version))) {
                        if (updateListenerC != null) {
                            UpdateResponseC ret = new UpdateResponseC();
                            ret.info = "当前已经是最新版本";
                            updateListenerC.onUpdateReturned(UpdateListenerC.UPDATE_ALREADY_NEW, ret);
                        }
                        // Setting the flag here means later non-forced checks are skipped once the
                        // app is known to be current.
                        UpdateConfig.isUpdateDlgShow = true;
                        return;
                    }
                    // The listener gets DONE before the dialog activity starts.
                    if (updateListenerC != null) {
                        updateListenerC.onUpdateReturned(UpdateListenerC.UPDATE_ALREADY_DONE, new UpdateResponseC());
                    }

                    //显示更新界面
                    doShowUpdateDlg(context, c);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (updateListenerC != null) {
                        updateListenerC.onUpdateReturned(UpdateListenerC.UPDATE_ALREADY_DONE, new UpdateResponseC());
                    }
                }
            }
        };

        @Override
        public void run() {
            // Needs an Activity to reach MainApp; any other Context ends the check without a
            // callback.
            if (!(context instanceof Activity)) {
                return;
            }
            Activity act = (Activity) context;
            MainApp app = (MainApp)(act.getApplication());

            HashMap<String, String> paramMap = new HashMap<String, String>();

            paramMap.put("uid", app.getAppData().mCurrentUser.mToken);
            CoreLayer.getInstance().doDJUpdateVersion(coreMsgListener,
                    app.mCoreData, paramMap);
        }

        private void doShowUpdateDlg(Context ctx, CEVersionC c) {
            Intent dialog = new Intent(ctx, UpdateDialogAct.class);
            dialog.putExtra("url", c.url);
            dialog.putExtra("title", c.title);
            dialog.putExtra("content", c.content);
            dialog.putExtra("version", c.version);
            // NEW_TASK lets startActivity work even when ctx is not an Activity.
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(dialog);
            // Set after launching, so later non-forced update calls return at once.
            UpdateConfig.isUpdateDlgShow = true;
        }

        private boolean checkVersion(Context ctx, String version) {
            PackageManager manager = ctx.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
                int curVersioncode = CfUpdateAgent.toVersionCode(info.versionName);
                int newVersioncode = CfUpdateAgent.toVersionCode(version);
                // Strictly greater: equal codes mean no update, e.g. installed 1.2.3 and server
                // 1.2.3 both give 10203.
                if (newVersioncode > curVersioncode) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Shows msg under a fixed wait title with the app icon, posted through AppUtils under
     * NOTIFY_ID so that cancelNotify can remove it.
     */
    public static void notifyC(final Context context, final String msg, boolean isNeedTone) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String title = "请耐心等待";
        int icon = R.drawable.ic_launcher;
        String content = msg;

        AppUtils.buildShow(NOTIFY_ID, context, title, icon, content, null, false, true);
    }

    /**
     * context must be an Activity, since the cast throws otherwise; the work runs on its UI
     * thread, so callers on worker threads can use it.
     */
    public static void cancelNotify(final Context context){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // From API 26 on, this deletes the channel whose id is NOTIFY_ID as a string,
                // instead of cancelling by id.
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationManager.deleteNotificationChannel(String.valueOf(NOTIFY_ID));
                } else {
                    notificationManager.cancel(NOTIFY_ID);
                }
            }
        });
    }
}
