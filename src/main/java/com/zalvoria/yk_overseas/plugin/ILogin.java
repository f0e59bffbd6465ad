/*
 * Contract for a login action that takes no arguments and returns nothing.
 */
package com.zalvoria.yk_overseas.plugin;

public interface ILogin {

    /**
     *  登录
     */
    void login();
}
