/*
 * Stores a Bitmap as a Base64 PNG string under a caller key in a private SharedPreferences file,
 * reads it back, and can clear the whole file. All three methods open the file literally named
 * "CONFIG_SP_NAME", so saves, reads and clears share one store.
 */
package com.gallano.weidaijia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SPImageUtil {
    private static final String CONFIG_SP_NAME = "image";
    /**
     * 将bitmap保存到SharedPreferences中，以key为键名
     *
     * @param context
     * @param key
     * @param bitmap
     */
    public static void saveBitmapToSharedPreferences(Context context, String key, Bitmap bitmap) {
        try {
            //第一步:将Bitmap压缩至字节数组输出流ByteArrayOutputStream
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored and the stored image decodes to
            // the same pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            String content = new String(Base64.encodeToString(bytes, Base64.DEFAULT));

            //第4步：描述到XML
            SharedPreferences sp = context.getSharedPreferences("CONFIG_SP_NAME", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, content);
            // commit writes synchronously on the calling thread. Any failure while compressing or
            // saving is swallowed, and the previous value stays.
            editor.commit();

        } catch (Exception e) {
        }
    }

    /**
     * 将key键名对应的bitmap从SharedPreferences中取出来
     *
     * @param context
     * @param key
     * @return
     */
    public static Bitmap getBitmapFromSharedPreferences(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("CONFIG_SP_NAME", Context.MODE_PRIVATE);
        String cBitmapString = sp.getString(key, "");
        // A missing key returns the empty default and so yields null, the same result as a failed
        // decode.
        if (TextUtils.isEmpty(cBitmapString)) {
            return null;
        } else {
            try {
                //第一步：用Base64将文本信息转化为字节数组
                byte[] buffer = Base64.decode(cBitmapString, Base64.DEFAULT);
                //第二步：获取图片
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                // decodeStream returns null when the bytes are not a readable image.
                Bitmap bitmap = BitmapFactory.decodeStream(bais);
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 清除SharedPreferences本地保存信息
     *
     * @param context
     */
    public static void clearSharedPreferences(Context context) {
        //第4步：描述到XML
        SharedPreferences sp = context.getSharedPreferences("CONFIG_SP_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every stored image, not just one key.
        editor.clear();
        editor.commit();
    }


}
