/*
 * Login and pay channels; GOOGLE is the only constant defined.
 */
package com.zalvoria.yk_overseas.constant;

public enum Channel {
    GOOGLE
}
