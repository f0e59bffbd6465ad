/*
 * Contract for sending a named user event and reporting its outcome through a callback.
 */
package com.zalvoria.yk_overseas.plugin;

import com.zalvoria.yk_overseas.callback.UserEventCallback;

public interface IEvent {

    void sendEvent(String eventName, UserEventCallback callback);
}
