package com.zalvoria.yk_overseas.customer.bean;

/**
 * A question category.
 */
public class KFItemTypeBean {

    /**
     * Both values stay strings, exactly as the server sends them.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
