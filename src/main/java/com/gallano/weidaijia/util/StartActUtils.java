/*
 * Opens a URL either in an external app or in the in-app MoneyActivity, depending on how it ends;
 * a null or empty URL does nothing.
 */
package com.gallano.weidaijia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gallano.weidaijia.ui.MoneyActivity;

public class StartActUtils {

    public static void toStart(Activity context, String url, String xieyi) {
        if (!TextUtils.isEmpty(url)) {
            // URLs ending with the given suffix go to whichever app handles ACTION_VIEW, and all
            // others load in MoneyActivity with a fixed title.
            if (url.endsWith(xieyi)) {
                Intent it = new Intent();
                it.setData(Uri.parse(url));
                it.setAction(Intent.ACTION_VIEW);
                context.startActivity(it);
            } else {
                Intent it = new Intent(context, MoneyActivity.class);
                it.putExtra("url", url);
                it.putExtra("splash", "1");
                it.putExtra("title", "微代驾");
                context.startActivity(it);
            }

        }
    }
}
