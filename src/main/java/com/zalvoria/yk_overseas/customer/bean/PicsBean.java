package com.zalvoria.yk_overseas.customer.bean;

import java.io.Serializable;

public class PicsBean implements Serializable {

    /**
     * Serializable, so it can travel in a Bundle.
     */
    private String thumb;
    private String url;

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
