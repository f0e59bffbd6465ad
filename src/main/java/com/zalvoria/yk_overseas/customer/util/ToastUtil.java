/*
 * Shows short text toasts through one shared Toast whose view is a custom TextView, drawn white on
 * translucent black. The first call builds both; each later call swaps the text, resets the
 * duration and shows again.
 */
package com.zalvoria.yk_overseas.customer.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvoria.yk_overseas.R;

public class ToastUtil {

    /**
     * One shared toast and view, so a new message replaces the shown text instead of stacking
     * toasts. Both are built from the application context, so no activity is kept, and reused after
     * that.
     */
    private static Toast mToast;
    private static TextView mTextView;

    public static void shortToast(Context context, String msg) {
        // Empty or null text is skipped, so nothing is created or shown.
        if (TextUtils.isEmpty(msg))
            return;

        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            mTextView = generateTextView(context.getApplicationContext(), msg);

            mToast.setView(mTextView);
        }

        // Later calls need this, because the shared view still holds the previous message.
        mTextView.setText(msg);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Follows the same flow as the string overload after resolving the resource through the passed
     * context; getString throws if the id does not exist.
     */
    public static void shortToast(Context context, int resId) {
        String msg = context.getString(resId);
        if (TextUtils.isEmpty(msg))
            return;

        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);

            mTextView = generateTextView(context.getApplicationContext(), msg);
            mToast.setView(mTextView);
        }

        mTextView.setText(msg);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Text size 18 is in scaled sp units, the padding is in raw pixels, and the background is
     * black at alpha 0xBB.
     */
    private static TextView generateTextView(Context context, String msg) {
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextSize(18);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setPadding(15, 5, 15, 5);
        textView.setBackgroundColor(Color.parseColor("#BB000000"));
        return textView;
    }
}
