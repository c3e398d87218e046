/*
 * Turns raw order data into display text: shortened places, order type labels and whole-number
 * costs.
 */
package com.gallano.weidaijia.util;

import com.gartetia.taxi.core.djentity.CEDJBase;

import java.text.DecimalFormat;

public class StringUtils {

    //截取字符串，过长的展示为...
    public static String getDisLoc(String loc) {
        // Text over 12 characters keeps its first 12 plus "...". A null argument throws
        // NullPointerException.
        if (loc.length() > 12) {
            return loc.substring(0, 12) + "...";
        }
        return loc;
    }


    public static String getDisOrderType(CEDJBase.OrderType orderType) {
        String sHint = "";
        switch (orderType) {
            case Business:
                sHint = "商务代驾";
                break;
            case Long:
                sHint = "长途代驾";
                break;
            case Baoche:
                sHint = "包车";
                break;
            case Training:
                sHint = "陪练";
                break;
            // Any type not listed above falls back to this label.
            default:
                sHint = "酒后代驾";
                break;
        }
        return sHint;
    }


    public static String gerDisCost(double nowCost) {
        // The "#" pattern drops all decimals using half-even rounding, so 2.5 becomes "2" and 3.5
        // becomes "4".
        return new DecimalFormat("#").format(nowCost);
    }
}
