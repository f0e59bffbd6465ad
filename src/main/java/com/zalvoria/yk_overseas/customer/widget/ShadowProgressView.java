package com.zalvoria.yk_overseas.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A translucent dark overlay over a picked image while it uploads.
 */
public class ShadowProgressView extends View {

    public ShadowProgressView(Context context) {
        this(context, null);
    }

    public ShadowProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB: alpha 0x88 (136 of 255, about 53%) over black.
        setBackgroundColor(0x88000000);
    }
}
