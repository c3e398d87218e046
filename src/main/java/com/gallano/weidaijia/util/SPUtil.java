/*
 * Keeps a mobile number, two other strings and two boolean flags in the private preferences file
 * "order_mobile". Every getter and setter goes through getSp, which opens the file once and caches
 * it in a static field shared by all calls. Because of that cache, a Context passed later is only
 * used while the cache is still empty.
 */
package com.gallano.weidaijia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static SharedPreferences sp;

    private static final String SP_NAME = "order_mobile";

    /**
     * key order_mobile
     *
     * @param context
     * @return
     */
    public static String getMobile(Context context) {
        sp = getSp(context);
        // The mobile number is stored under the key "order_mobile", the same text as the file
        // name, and an unset value reads as an empty string.
        return sp.getString(SP_NAME, "");
    }

    public static void setXiaoMiId(Context context, String xiaomiId) {
        sp = getSp(context);
        sp.edit().putString("xiaomiid", xiaomiId).commit();
    }

    public static String getXiaoMiId(Context context) {
        sp = getSp(context);
        return sp.getString("xiaomiid", "");
    }

    public static void setMobile(Context context, String value) {
        sp = getSp(context);
        sp.edit().putString(SP_NAME, value).commit();
    }


    /**
     * 设置百度ak数据存储
     *
     * @param mContext
     */
    public static void setBaiduAK(Context mContext, String ak) {
        sp = getSp(mContext);
        sp.edit().putString("BaiduAK", ak).commit();
    }

    /**
     * The outer check skips the lock once the field is set, and the inner check stops two threads
     * from both opening the file.
     */
    private static SharedPreferences getSp(Context context) {
        if (null == sp) {
            synchronized (SPUtil.class) {
                if (null == sp) {
                    sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return sp;
    }

    /**
     * 设置首次建单时标记弹框开关
     *
     * @param context
     */

    public static void setFirstMake(Context context, boolean first) {
        sp = getSp(context);
        // commit blocks until the value is written to disk.
        sp.edit().putBoolean("FirstMake", first).commit();
    }

    /**
     * 首次建单时标记弹框开关
     *
     * @param context
     */

    public static boolean getFirstMake(Context context) {
        sp = getSp(context);
        // Returns false until setFirstMake has stored a value.
        return sp.getBoolean("FirstMake", false);
    }


    /**
     * 获取百度ak数据存储
     *
     * @param mContext
     */
    public static String getBaiduAk(Context mContext) {
        sp = getSp(mContext);
        return sp.getString("BaiduAK", "");
    }

    /**
     * 设置首次定位时权限标记
     *
     * @param context
     */

    public static void setLocPer(Context context, boolean first) {
        sp = getSp(context);
        sp.edit().putBoolean("LocPer", first).commit();
    }

    /**
     * 获取首次定位时权限标记
     *
     * @param context
     */

    public static boolean getLocPer(Context context) {
        sp = getSp(context);
        return sp.getBoolean("LocPer", false);
    }


}
