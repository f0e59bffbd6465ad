/*
 * A server answer whose data is a plain string; only status can be read.
 */
package com.zalvoria.yk_overseas.bean;

public class StringResult {

    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }
}
