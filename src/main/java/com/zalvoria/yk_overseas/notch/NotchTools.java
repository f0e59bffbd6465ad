package com.zalvoria.yk_overseas.notch;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public class NotchTools {

    /**
     * A single shared instance, which is enough because the class keeps no state.
     */
    private static final NotchTools fullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    /**
     * The display cutout's safe top inset in px; 0 below API 28, before the window is attached, or
     * without a cutout.
     */
    public int getNotchHeight(Window window) {
        // The window must be attached, or getRootWindowInsets returns null.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return cutout.getSafeInsetTop();
            }
        }
        return 0;
    }
}
