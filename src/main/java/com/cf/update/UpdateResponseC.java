/*
 * Carries the text for an update callback; it is empty unless the app is already current.
 */
package com.cf.update;

/**
 * 更新状态回调信息
 */
public class UpdateResponseC {
    public String info = "";
}
