/*
 * Shows the launch screen, asks the core layer for client-log data and, if the reply carries an ad
 * image, loads it and shows it as the full-screen background before moving on. onCreate starts the
 * request through initData. mCoreListener handles the reply, and mLoadImgRunnable and adHandler
 * load and show the image. cityThread then waits, copies the bundled city file and posts to
 * handler, which opens the main or registration screen and finishes the splash. The isShowAd flag
 * in app data holds that routing while an ad link is open, and onResume restarts it when the user
 * comes back.
 */
package com.gallano.weidaijia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJBridge;
import com.gartetia.taxi.core.djentity.CEDJCity;
import com.gartetia.taxi.core.djentity.CEDJClientlog;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.HttpClientC;
import com.gallano.weidaijia.util.PermissionUtil;
import com.gallano.weidaijia.util.SPImageUtil;
import com.gallano.weidaijia.util.SPUtil;
import com.gallano.weidaijia.util.StartActUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashActivity extends Activity{

    MainApp mMainApp;
    LocationBroadcastReceiver mLocationReceiver;
    /**
     * Name of the preferences file whose "phone" key decides routing. cityThread sends message 1
     * while the key is empty, and handler's message-1 branch writes "login" into it, so only the
     * first completed launch goes to registration.
     */
    public static String USER_PHONE_PREFS_NAME = "User_Phone";
    private boolean isLoc=false;
    /**
     * Permissions that hasPermission checks; only the ones not yet granted are requested.
     */
    private String[] permission = {Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};

    private RelativeLayout splashRl;
    private ImageView splashTitleIv;
    private TextView splashCompanyIv;
    private static final int MSG_SHOW_AD = 11;
    private CEDJCity city;
    /**
     * Delay in milliseconds that cityThread sleeps before routing, so the splash or ad stays
     * visible for about four seconds.
     */
    private long time=4000;
    /**
     * Ad entity taken from the core reply. Its img is both the argument passed to
     * HttpClientC.getBitMap and the key for the cached bitmap, and its link is opened on tap.
     */
    private CEDJBridge bridge;
    /**
     * Ad image, taken either from the preference cache or from the download; it is recycled in
     * onDestroy.
     */
    private Bitmap bridgeBmp;
    /**
     * Both branches follow the same plan. When a reply succeeds and its bridge has an image, the
     * download thread starts, any cached copy is shown at once, and cityThread is left to the
     * download outcome. Otherwise cityThread starts right away, and a bridge without an image also
     * clears the image cache.
     */
    CoreMsgListener mCoreListener = new CoreMsgListener() {
        @Override
        public void onCoreMsg(CoreMsg msg) {
            // 421: client log response
            if (msg.mEventType == 421) {
                if(msg.mEventCode == 200 && msg.mEventObject != null) {
                    CEDJClientlog clientlog = (CEDJClientlog) msg.mEventObject;
                    mMainApp.getAppData().clientlog = clientlog;
                    // Kept in a field because the download runnable, initImg and the click
                    // listener all read it.
                    bridge=mMainApp.getAppData().clientlog.cedjBridge;
                    if(bridge != null && !TextUtils.isEmpty(bridge.img)){
                        new Thread(mLoadImgRunnable).start();
                        // A cached copy under the same img key lets the ad appear before the
                        // download finishes. initImg goes through runOnUiThread because it changes
                        // views.
                        if(SPImageUtil.getBitmapFromSharedPreferences(SplashActivity.this,bridge.img)!= null){
                            bridgeBmp=SPImageUtil.getBitmapFromSharedPreferences(SplashActivity.this,bridge.img);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initImg();
                                }
                            });
                        }
                    }else{
                        // No ad to show, so routing starts after the usual delay and any image
                        // cached for an earlier ad is dropped.
                        new cityThread().start();
                        SPImageUtil.clearSharedPreferences(SplashActivity.this);
                    }
                }else{
                    new cityThread().start();
                }
            } else {
                if(msg.mEventCode == 200 && msg.mEventObject != null) {
                    // Any other event type carries the city in mObject and the bridge in
                    // mEventObject; the city is stored only when it has an id.
                    city = (CEDJCity)msg.mObject;
                    if(city != null && !TextUtils.isEmpty(city.id)){
                        mMainApp.getAppData().mCurrentCity = city.mName;
                        mMainApp.getAppData().mCurrentCityId = city.id;
                    }
                    bridge = (CEDJBridge)msg.mEventObject;
                    if(!TextUtils.isEmpty(bridge.img)){
                        new Thread(mLoadImgRunnable).start();
                        if(SPImageUtil.getBitmapFromSharedPreferences(SplashActivity.this,bridge.img)!= null){
                            bridgeBmp=SPImageUtil.getBitmapFromSharedPreferences(SplashActivity.this,bridge.img);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initImg();
                                }
                            });
                        }
                    }else{
                        new cityThread().start();
                        SPImageUtil.clearSharedPreferences(SplashActivity.this);
                    }
                }
                else{
                    new cityThread().start();
                }
            }
        }
    };
    /**
     * Runs on its own thread. Either outcome ends with cityThread starting, through adHandler
     * after a successful load.
     */
    Runnable mLoadImgRunnable = new Runnable() {

        @Override
        public void run() {
            bridgeBmp=HttpClientC.getBitMap(bridge.img);
            if(bridgeBmp != null) {
                adHandler.obtainMessage(MSG_SHOW_AD, null).sendToTarget();
            } else {
                new cityThread().start();
            }
        }
    };
    /**
     * Created with the activity on the main thread, so initImg runs there. The routing countdown
     * starts only after the ad is on screen.
     */
    Handler adHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_SHOW_AD) {
                initImg();
                new cityThread().start();
            }
        }
    };
    /**
     * Tapping the ad opens its link. Setting isShowAd keeps handler from opening the next screen
     * or finishing while the link is in front; onResume clears the flag and restarts the countdown
     * on return.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!TextUtils.isEmpty(bridge.link)){
                mMainApp.getAppData().isShowAd = true;
                StartActUtils.toStart(SplashActivity.this,bridge.link,"_wdjopennew_=1");
            }
        }
    };
    /**
     * Message 0 opens MainActivity in a fresh task and message 1 opens UserRegistActivity. After
     * either, the splash finishes unless an ad link is open.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == 0){
                Intent intent =null;
                if (mMainApp.getAppData().isLogin() ){
                    // Logged-in users get the same target and flags, and also have isTryToOrder
                    // set.
                    mMainApp.getAppData().isTryToOrder=true;
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }else{
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                if(!mMainApp.getAppData().isShowAd){
                    startActivity(intent);
                }
            }else if(msg.what == 1){
                Intent intent    = new Intent(SplashActivity.this, UserRegistActivity.class);
                intent.putExtra("startmain","startmain");
                SharedPreferences shared = getApplicationContext().getSharedPreferences(USER_PHONE_PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor =shared.edit();
                editor.putString("phone", "login");
                // commit writes synchronously, so the next launch's cityThread reads "login" and
                // sends message 0.
                editor.commit();
                if(!mMainApp.getAppData().isShowAd){
                    startActivity(intent);
                }
            }if(!mMainApp.getAppData().isShowAd){
                // Reached for every message, whatever its what value.
                finish();
            }
        }
    };
    /**
     * Takes one of three paths. Before the agreement flag is set, XieYiActivity is opened instead.
     * If the splash was already set up in this process (isOncreatex), it routes to MainActivity at
     * once without a layout. Otherwise it builds the layout, clears isShowAd and starts the core
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(SPUtil.getFirstMake(this)){
            mMainApp = (MainApp)getApplication();
            if(mMainApp.getAppData().isOncreatex){
                handler.sendEmptyMessage(0);
            }else{
                mMainApp.getAppData().isOncreatex =true;
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.activity_splash);
                splashRl = (RelativeLayout) findViewById(R.id.splash_rl);
                splashTitleIv = (ImageView) findViewById(R.id.splash_title);
                splashCompanyIv = (TextView) findViewById(R.id.splash_company);
                mMainApp.getAppData().isShowAd = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                initData();
            }
        }else{
            Intent intent = new Intent(this,XieYiActivity.class);
            startActivity(intent);
            finish();
        }


    }
    private boolean oppoAppStore = false;

    /**
     * Shows a non-cancelable dialog built from permissions_lay, so the user must press a button.
     * The negative button stores the agreement flag that onCreate checks and starts the core
     * request; the neutral button closes the splash.
     */
    private void permissionDialog(){
        View view= LayoutInflater.from(this).inflate(R.layout.permissions_lay, null);
        Dialog alertDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(this)).
                setTitle("\u6e29\u99a8\u63d0\u793a").
                setView(view).
                setNegativeButton("\u540c\u610f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SPUtil.setFirstMake(SplashActivity.this,true);
                        initData();
                    }
                }).
                setNeutralButton("\u4e0d\u540c\u610f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                }).
                create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The core request runs on a new thread and its reply arrives at mCoreListener. It sends the
     * user token and id, the position and coordinates, and the stored xiaomiId, all from app data.
     */
    private void initData(){
        new Thread(){
            @Override
            public void run() {
                CoreLayer.getInstance().doDJClientLog(mCoreListener, mMainApp.mCoreData,
                        AppUtils.getDoDJClientLogParams(mMainApp.getAppData().mCurrentUser.mToken, mMainApp.getAppData().mCurrentUser.mID + "",mMainApp.getAppData().mGeoPos,
                                mMainApp.getAppData().mGeoLatitude,
                                mMainApp.getAppData().mGeoLongitude,mMainApp.getAppData().xiaomiId));
            }
        }.start();
    }
    /**
     * Shows bridgeBmp as the full background and caches it under bridge.img for the next launch.
     * It also makes the background clickable and hides the loading, title and company views so
     * only the ad is visible. Must run on the UI thread.
     */
    private void initImg(){
        BitmapDrawable drawable = new BitmapDrawable(bridgeBmp);

        try {
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                splashRl.setBackground(drawable);
            }else{
                splashRl.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SPImageUtil.saveBitmapToSharedPreferences(SplashActivity.this,bridge.img,bridgeBmp);
        splashRl.setOnClickListener(mClickListener);
        findViewById(R.id.loading).setVisibility(View.GONE);
        splashTitleIv.setVisibility(View.GONE);
        splashCompanyIv.setVisibility(View.GONE);
    }

    /**
     * The receiver is registered on each resume and unregistered in onPause, keeping the two calls
     * paired. A set isShowAd here means the user is back from an ad link, so routing restarts and
     * the ad cache is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBroadcastReceiver();
        if(mMainApp.getAppData().isShowAd){
            mMainApp.getAppData().isShowAd = false;
            new cityThread().start();
            SPImageUtil.clearSharedPreferences(SplashActivity.this);
        }
    }
    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("location_update_action");
        mLocationReceiver = new LocationBroadcastReceiver();
        AppUtils.registerAppReceiver(this, mLocationReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mLocationReceiver);
    }


    /**
     * Only logs each location_update_action broadcast.
     */
    class LocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.e("ContentValues", "LocationBroadcastReceiver onReceive");
        }
    }

    /**
     * Pending routing messages are dropped so no screen opens after destroy, and the ad bitmap is
     * recycled to free its pixels.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if(bridgeBmp!=null){
            bridgeBmp.recycle();
            bridgeBmp = null;
            System.gc();
        }
    }

    /**
     * Waits for time ms, then copies assets/city.data into internal storage if no copy exists yet.
     * It then routes by the stored phone value: empty sends message 1 (registration), anything
     * else sends message 0 (main). For example, a first launch finds no value and registers, and
     * the next launch finds "login" and goes to MainActivity. An interrupted sleep also sends
     * message 1, while an IO error is only printed.
     */
    private class cityThread extends Thread{
        public void run(){
            try {
                Thread.sleep(time);
                String fileString = getFilesDir()+"//city.data";
                File file=new File(fileString);
                // copy the bundled city data to internal storage on first run
                if (!file.exists()){
                    InputStream is = getAssets().open("city.data");
                    byte[] buffer = new byte[1024];
                    BufferedInputStream bufferedInputStream=new BufferedInputStream(is);
                    FileOutputStream fileOutputStream=new FileOutputStream(fileString);
                    int len=-1;
                    // Copies in chunks of at most 1024 bytes until read returns -1 at end of
                    // stream.
                    while ((len=bufferedInputStream.read(buffer))!=-1){
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.close();
                    bufferedInputStream.close();
                }
                SharedPreferences shared = getApplicationContext().getSharedPreferences(USER_PHONE_PREFS_NAME, MODE_PRIVATE);
                String phone =  shared.getString("phone", "");
                if(phone.equals("")){
                    handler.sendEmptyMessage(1);
                }else{
                    handler.sendEmptyMessage(0);
                }
            } catch (InterruptedException e) {
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * PermissionUtil returns the permissions still missing. An empty list sets the
     * location-permission flag through SPUtil. Otherwise the flag is cleared and the missing
     * permissions are requested with request code 1.
     */
    private void hasPermission() {
        ArrayList<String> has = PermissionUtil.checkPermissionAllGranted(permission, this);
        if (has.size() == 0) {
            SPUtil.setLocPer(this, true);
        } else {
            SPUtil.setLocPer(this, false);
            String[] kk =new String[has.size()];
            for(int i =0 ;i<has.size();i++){
                kk[i] = has.get(i);
            }
            ActivityCompat.requestPermissions(this, kk, 1);
        }
    }

    /**
     * Handles request code 1 only; for each denied permission it asks whether a rationale should
     * be shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                }
            }

        }
    }

    /**
     * Left empty without calling super, so Back does nothing while the splash is up.
     */
    @Override
    public void onBackPressed() {
    }
}
