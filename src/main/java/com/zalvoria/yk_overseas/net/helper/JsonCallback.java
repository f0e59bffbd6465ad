package com.zalvoria.yk_overseas.net.helper;

/**
 * The SDK's request callback; the logic is in the customer-service one.
 */
public abstract class JsonCallback<T> extends com.zalvoria.yk_overseas.customer.net.helper.JsonCallback<T> {
}
