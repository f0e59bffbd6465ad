package com.zalvoria.yk_overseas.customer.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request or an upload runs.
 */
public class LoadingDialog extends Dialog {

    /**
     * Uses the default dialog theme. It has no content until onCreate runs on first show.
     */
    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * The content is set here, on first show, so callers can still request window features after
     * construction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
