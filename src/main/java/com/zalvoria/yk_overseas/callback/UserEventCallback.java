/*
 * Reports whether a user-event request was sent, with a message either way.
 */
package com.zalvoria.yk_overseas.callback;

public interface UserEventCallback {

    void onSendSuccess(String msg);

    void onSendFail(String msg);
}
