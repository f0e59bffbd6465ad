/*
 * Pairs a JSON request callback with a modal loading dialog that is shown when the request starts
 * and closed when it finishes. Subclasses still supply the result handling.
 */
package com.zalvoria.yk_overseas.customer.net.helper;

import android.app.Activity;
import android.view.Window;

import com.lzy.okgo.request.base.Request;
import com.zalvoria.yk_overseas.customer.widget.dialog.LoadingDialog;

public abstract class DialogCallback<T> extends JsonCallback<T> {

    private LoadingDialog dialog;

    private void initDialog(Activity activity) {
        dialog = new LoadingDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each callback instance creates and owns its own dialog. It has no title and ignores outside
     * taps, so the user can't dismiss it mid-request.
     */
    public DialogCallback(Activity activity) {
        initDialog(activity);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The isShowing checks make show and dismiss harmless when repeated.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
