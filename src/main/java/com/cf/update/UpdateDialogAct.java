/*
 * Shows the offered version's title and notes and, on confirm, fetches it. A url not ending in
 * .apk opens in a browser, while an APK is downloaded on a worker thread to an MD5-named temp file
 * in APP_DIR. HttpUtilC reports progress to handler, which updates the progress text and, at 100,
 * renames the file, clears the notification and starts the install. Installing first checks that
 * the APK has this app's package name and signatures. On Android O and later it also gets the
 * unknown-sources grant, going through the settings screen if it is refused. Download, progress
 * and signature failures fall back to opening url in a browser.
 */
package com.cf.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallano.weidaijia.R;
import com.gallano.weidaijia.util.XXPermissionsUtil;
import com.cf.update.util.HttpUtilC;
import com.cf.update.util.Md5UtilC;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.Arrays;

public class UpdateDialogAct extends Activity {

    /**
     * Request codes for the install permission and the settings screen; they are separate from the
     * handler's what value of 100.
     */
    private  static int INSTALL_PACKAGES_REQUESTCODE = 100;
    private static  int GET_UNKNOWN_APP_SOURCES = 101;

    private Context context;

    private String url = "";
    private String title = "";
    private String content = "";
    private String version = "";
    /**
     * Progress text shown in place of the OK button while the download runs.
     */
    private TextView umeng_update_id_ongoing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_update_dialog);
        context = this;
        initControls();
    }

    private void initControls() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        // Turns literal backslash-n sequences from the server into HTML line breaks before
        // Html.fromHtml renders them; a null content skips this.
        if (content != null)
            content = content.replace("\\n", "<br/>");
        version = getIntent().getStringExtra("version");

        TextView tvTitle = findViewById(R.id.cf_update_title);
        tvTitle.setText(title);

        TextView tvContent = findViewById(R.id.umeng_update_content);
        Spanned spanned = Html.fromHtml(content);
        tvContent.setText(spanned);

        findViewById(R.id.umeng_update_id_ok).setOnClickListener(clickListener);
        findViewById(R.id.umeng_update_id_cancel).setOnClickListener(clickListener);

        umeng_update_id_ongoing = findViewById(R.id.umeng_update_id_ongoing);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.umeng_update_id_ok) {

                // Without storage access the util asks for it and this click ends; the user must
                // tap OK again once access is granted.
                boolean permission = XXPermissions.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(!permission){
                    XXPermissionsUtil.hasPermission(context, "读写权限", true, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                }

                // Hiding OK prevents a second download; intentWeb and the finished handler show it
                // again.
                v.setVisibility(View.GONE);
                umeng_update_id_ongoing.setVisibility(View.VISIBLE);
                update();

            } else if (v.getId() == R.id.umeng_update_id_cancel) {
                finish();
            }
        }
    };

    String fileName;
    private void update() {
        if (!url.endsWith(".apk")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
            return;
        }
        // Hashing url, title, the converted content and version names the file, so the same offer
        // maps to the same file and a changed offer gets a new one.
        StringBuffer md5Buffer = new StringBuffer(url);
        md5Buffer.append(title);
        md5Buffer.append(content);
        md5Buffer.append(version);
        fileName = Md5UtilC.getMd5(md5Buffer.toString()) + ".apk";

        new Thread(() -> {
            try {
                CfUpdateAgent.notifyC(context,"新版本下载中...", true);
                // Writes to name.tmp so a partial download is not taken for the finished APK; the
                // handler renames it at 100.
                HttpUtilC.downloadFile(handler, context, url, CfUpdateAgent.APP_DIR, fileName + ".tmp");
            } catch (Exception e) {
                // An exception from notifyC or downloadFile switches to the browser fallback.
                intentWeb();
            }
        }).start();
    }

    private void intentWeb() {
        // Posted to handler so the Toast and view changes run on the main thread even when called
        // from the download thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "后台下载失败，点击网页下载", Toast.LENGTH_LONG).show();
                CfUpdateAgent.cancelNotify(context);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);

                findViewById(R.id.umeng_update_id_ok).setVisibility(View.VISIBLE);
                umeng_update_id_ongoing.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so its messages run there; it reads the
     * fileName set in update.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 100: download progress message
            if (msg.what == 100) {
                try {
                    // msg.obj must be a Float. The cast truncates, so 99.9 shows 99%, and only
                    // values from 100 up to just under 101 finish the download.
                    int p = (int)((Float)msg.obj).floatValue();
                    if (p == 100) {
                        File tmp = new File(CfUpdateAgent.APP_DIR, fileName + ".tmp");
                        File async = new File(CfUpdateAgent.APP_DIR, fileName);
                        // The final name is the one install and checkIsAndroidO read.
                        tmp.renameTo(async);

                        CfUpdateAgent.cancelNotify(context);

                        checkIsAndroidO();
                        findViewById(R.id.umeng_update_id_ok).setVisibility(View.VISIBLE);
                        umeng_update_id_ongoing.setVisibility(View.GONE);
                    } else {
                        umeng_update_id_ongoing.setText("已下载" + p + "%");
                    }
                } catch (Exception e) {
                    // A wrong obj type or any failure while finishing falls back to the browser.
                    intentWeb();
                }
            }
        }
    };

    private void checkIsAndroidO() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On O and later the app needs the unknown-sources grant; without it, the outcome
            // arrives in onRequestPermissionsResult.
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                install(CfUpdateAgent.APP_DIR + fileName);//安装软件
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            install(CfUpdateAgent.APP_DIR + fileName);
        }
    }

    /**
     * True only when the archive parses, its package name equals this app's, and its signature
     * array equals the installed one element by element in order; a null or empty signature set
     * gives false.
     */
    private boolean isSignedAsInstalled(File apk) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(String filePath) {
        File apk = new File(CfUpdateAgent.APP_DIR, fileName);
        // A mismatched or unreadable APK is deleted, and the browser fallback is used instead.
        if (!isSignedAsInstalled(apk)) {
            apk.delete();
            intentWeb();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //兼容7.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Uri apkUri =
                    FileProvider.getUriForFile(UpdateDialogAct.this, "com.gallano.ckd.fileprovider", new File(CfUpdateAgent.APP_DIR, fileName));
            // Lets the installer read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Before N the raw path is passed; callers pass APP_DIR + fileName, the same file as
            // apk.
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            // A denied or empty result sends the user to the unknown-sources settings screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                install(CfUpdateAgent.APP_DIR + fileName);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            // On return from settings, install is retried whatever resultCode says.
            install(CfUpdateAgent.APP_DIR + fileName);//安装软件
        }
    }

}
