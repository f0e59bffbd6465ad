/*
 * Has no fields or methods, so it carries no payment data as written.
 */
package com.zalvoria.yk_overseas.bean;

public class PayParams {
}
