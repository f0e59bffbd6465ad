package com.zalvoria.yk_overseas.callback;

/**
 * Called with the order number and the purchase data before the order is verified.
 */
public interface VerifyBeforeCallback {

    /**
     * Both values are handed over as strings, before any verification takes place.
     */
    void verifyBefore(String out_trade_no, String body);
}
