/*
 * Writes debug and error lines to the Android log under one fixed tag. Every call is gated by a
 * single static switch that starts on and can be turned off at runtime.
 */
package com.zalvoria.yk_overseas.customer.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "YK_KFSDK";

    private static boolean isDebug = true;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The tag argument becomes a prefix of the message, as in "Net: timeout", while the log tag
     * stays TAG.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(TAG, tag + ": " + msg);
        }
    }

    public static void setIsDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }
}
