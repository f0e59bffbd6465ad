package com.zalvoria.yk_overseas.bean;

/**
 * The purchase data of a completed purchase.
 */
public class ReceiptDataBean {

    /**
     * Filled from JSON, so orderId must match the key name.
     */
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
