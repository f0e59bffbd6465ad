/*
 * Extends the rounded-image library's view under a local name and adds nothing beyond passing its
 * two constructors through.
 */
package com.zalvoria.yk_overseas.customer.widget.round_image;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
