/*
 * Receives a login's outcome tagged with its channel: success with the result bean, failure with a
 * message, or cancel.
 */
package com.zalvoria.yk_overseas.callback;

import com.zalvoria.yk_overseas.bean.LoginBean;
import com.zalvoria.yk_overseas.constant.Channel;

public interface LoginCallback {

    void onLoginSuccess(Channel channel, LoginBean loginBean);

    void onLoginFail(Channel channel, String msg);

    void onLoginCancel(Channel channel);
}
