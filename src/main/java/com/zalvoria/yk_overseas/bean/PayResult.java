/*
 * A payment outcome made of an error code, a message and a data string, each set only through its
 * setter.
 */
package com.zalvoria.yk_overseas.bean;

public class PayResult {

    private int errorCode;
    private String msg;
    private String data;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(String data) {
        this.data = data;
    }
}
