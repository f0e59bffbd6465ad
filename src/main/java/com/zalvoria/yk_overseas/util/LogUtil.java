/*
 * Logs under the single tag "YKSDK" only when the debug flag is on. The flag is copied from
 * YKSDK.debugEnable when this class first initializes, so a later change to that field takes
 * effect only through setIsDebug. The two-argument forms prefix the message with "target: ".
 */
package com.zalvoria.yk_overseas.util;

import android.util.Log;

import com.zalvoria.yk_overseas.YKSDK;

/**
 * Description: 日志工具
 *
 */

public class LogUtil {

    private static final String TAG = "YKSDK";
    /**
     * Captured once at class initialization, not re-read on each call.
     */
    private static boolean isDebug = YKSDK.debugEnable;

    public static void d(String message){
        if(isDebug){
            Log.d(TAG, message);
        }
    }

    public static void d(String target, String message){
        if(isDebug){
            Log.d(TAG, target + ": " + message);
        }
    }

    public static void e(String message){
        if(isDebug){
            Log.e(TAG, message);
        }
    }

    public static void e(String target, String message){
        if(isDebug){
            Log.e(TAG, target + ": " + message);
        }
    }

    /**
     * Overrides the initial copy for every later log call.
     */
    public static void setIsDebug(boolean isDebug){
        LogUtil.isDebug = isDebug;
    }
}
