/*
 * Holds a global flag: once it is set, update with isAll false returns early.
 */
package com.cf.update;

public class UpdateConfig {
    public static boolean isUpdateDlgShow = false;
}
