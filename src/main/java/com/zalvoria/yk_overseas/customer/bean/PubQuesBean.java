package com.zalvoria.yk_overseas.customer.bean;

public class PubQuesBean {

    /**
     * Filled from the answer's id key by name.
     */
    private String id;
}
