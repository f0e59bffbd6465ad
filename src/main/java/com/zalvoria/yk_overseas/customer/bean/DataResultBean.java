package com.zalvoria.yk_overseas.customer.bean;

/**
 * The customer-service server's answer: status 1 is success.
 */
public class DataResultBean<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
