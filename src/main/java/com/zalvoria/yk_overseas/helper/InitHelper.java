/*
 * Offers a static initialization hook that receives the Application instance.
 */
package com.zalvoria.yk_overseas.helper;

import android.app.Application;

/**
 * 集成第三方sdk初始化
 */

public class InitHelper {

    public static void facebookInit(Application application) {
    }
}
