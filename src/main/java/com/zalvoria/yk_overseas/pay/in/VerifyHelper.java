/*
 * Sends order-creation and receipt-verification requests to the game server through a singleton
 * created on first use. getPayOrder posts asynchronously with OkGo, while verify goes through a
 * shared HttpHelper and returns the parsed reply.
 */
package com.zalvoria.yk_overseas.pay.in;

import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.zalvoria.yk_overseas.bean.PayResult;
import com.zalvoria.yk_overseas.bean.StringResult;
import com.zalvoria.yk_overseas.net.API;
import com.zalvoria.yk_overseas.net.HttpHelper;
import com.zalvoria.yk_overseas.net.helper.JsonCallback;

public class VerifyHelper {

    private static HttpHelper httpHelper;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile VerifyHelper orderVerifyHelper;

    public static VerifyHelper getInstance() {
        if (orderVerifyHelper == null) {
            synchronized (VerifyHelper.class) {
                if (orderVerifyHelper == null) {
                    // httpHelper is set before the instance is published, so no caller sees it null.
                    if (httpHelper == null) {
                        httpHelper = new HttpHelper();
                    }
                    orderVerifyHelper = new VerifyHelper();
                }
            }
        }
        return orderVerifyHelper;
    }

    private VerifyHelper() {
    }

    /**
     * The request is sent asynchronously and null is returned at once; the server's reply is not
     * handed back to the caller.
     */
    public PayResult getPayOrder(String channelId, String channelUid, String orderProduct, float orderAmount, int orderGoldAmount, String orderCurrency, int orderQuanty){
        OkGo.<StringResult>post(API.GET_ORDER)
                .tag(this)
                .params("channel_id", channelId)
                .params("channel_uid", channelUid)
                .params("order_product", orderProduct)
                .params("order_amount", orderAmount)
                .params("order_gold_amount", orderGoldAmount)
                .params("order_currency", orderCurrency)
                .params("order_quantity", orderQuanty)
                .execute(new JsonCallback<StringResult>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    protected void onRequestSuccess(StringResult result) {

                    }
                });
        return null;
    }

    /**
     * Returns the result only when receiptData is non-null and the status is 1, otherwise null.
     * The receipt is escaped with Uri.encode but the order number goes in unescaped, e.g.
     * order_no=A1&receipt_data=%7B...
     */
    public StringResult verify(String orderNumber, final String receiptData) {
        if (receiptData != null) {
            StringResult verify = httpHelper.postRequest(API.VERIFY_ORDER, "order_no=" + orderNumber + "&receipt_data=" + Uri.encode(receiptData), StringResult.class);
            // null when the server can't be reached or answers with an error
            if(verify != null && verify.getStatus() == 1){
                return verify;
            }
        }
        return null;

    }
}
