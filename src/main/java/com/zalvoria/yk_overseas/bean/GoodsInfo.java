package com.zalvoria.yk_overseas.bean;

/**
 * An owned purchase as the billing service lists it.
 */
public class GoodsInfo {

    /**
     * Filled from JSON, so the field name must match its key.
     */
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
