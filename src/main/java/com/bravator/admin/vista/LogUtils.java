/*
 * Logs msg at error level, prefixed with equals signs, only while IS_DEBUG_MODE is true.
 */
package com.bravator.admin.vista;

import android.util.Log;

public class LogUtils {

    public static boolean IS_DEBUG_MODE;

    public static void Print(String tag, String msg) {
        if (IS_DEBUG_MODE) {
            Log.e(tag, "==========" + msg);
        }
    }
}
