/*
 * Receives a purchase's outcome for a channel: success, failure with a message, or cancel.
 */
package com.zalvoria.yk_overseas.callback;

import com.zalvoria.yk_overseas.constant.Channel;

public interface PayCallback {

    void onPaySuccess(Channel channel);

    void onPayFail(Channel channel, String msg);

    void onPayCancel(Channel channel);
}
