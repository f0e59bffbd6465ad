package com.zalvoria.yk_overseas.customer;

/**
 * Customer-service (KF) parameters; accountId is sent as from_uid.
 */
public class YKKF {

    /**
     * Set by YKSDK.setYKKFParams. It is 0 until first set.
     */
    public static int accountId;
}
