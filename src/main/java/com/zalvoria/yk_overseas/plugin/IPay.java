package com.zalvoria.yk_overseas.plugin;

import com.zalvoria.yk_overseas.bean.PayParams;

/**
 * Plugin contract for starting a payment with the given parameters.
 */
public interface IPay {

    /**
     *  支付
     *  @param payParams 支付参数
     */
    void pay(PayParams payParams);
}
