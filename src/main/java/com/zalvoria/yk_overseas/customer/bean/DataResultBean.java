package com.zalvoria.yk_overseas.customer.bean;

import com.zalvoria.yk_overseas.bean.BaseResult;

/**
 * The customer-service server's answer, in the game server's shape: status 1 is success.
 */
public class DataResultBean<T> extends BaseResult<T> {
}
