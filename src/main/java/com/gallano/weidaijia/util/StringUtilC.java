/*
 * Formats a number to at most two decimals, dropping trailing zeros.
 */
package com.gallano.weidaijia.util;

public class StringUtilC {
    //保留两位小数并去掉末尾多余的0
    public static String getDisDouble(String in) {
        double next = Double.parseDouble(String.format(java.util.Locale.US, "%.2f",Double.valueOf(in)));
        // For example, "2.50" rounds to 250, where 250 % 100 is 50 but 250 % 10 is 0, so it prints
        // "2.5". "4.004" gives 400 and prints "4".
        if (Math.round(next *100) % 100 == 0) {
            return String.format("%.0f", next);
        } else if(Math.round(next*100)%10==0){
            return String.format("%.1f", next);
        }else {
            return String.format("%.2f", next);
        }
    }

    public static String getDisDouble(double in) {
        return getDisDouble(String.valueOf(in));
    }



}
