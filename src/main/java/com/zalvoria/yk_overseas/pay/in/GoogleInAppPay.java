/*
 * Runs a one-time Google Play in-app purchase, from the product lookup through to receipt
 * verification by the game server. The constructor binds the Play billing service, and the binder
 * is kept in a static field shared by all instances. When the service connects, purchases that are
 * still owned are consumed. A purchase runs purchaseGoods, then queryAllGoods on a worker thread
 * to get the local price, then getOrder to create a server order whose number is kept in
 * orderNumber, then purchase to open the Play checkout. The host activity must pass its results to
 * onActivityResult, which consumes the item, verifies the receipt and reports the outcome through
 * payCallback.
 */
package com.zalvoria.yk_overseas.pay.in;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.bean.BaseResult;
import com.zalvoria.yk_overseas.bean.GoodsInfo;
import com.zalvoria.yk_overseas.bean.PayResult;
import com.zalvoria.yk_overseas.bean.ReceiptDataBean;
import com.zalvoria.yk_overseas.callback.PayCallback;
import com.zalvoria.yk_overseas.callback.VerifyBeforeCallback;
import com.zalvoria.yk_overseas.constant.Channel;
import com.zalvoria.yk_overseas.customer.util.ToastUtil;
import com.zalvoria.yk_overseas.net.API;
import com.zalvoria.yk_overseas.net.helper.JsonCallback;
import com.zalvoria.yk_overseas.util.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleInAppPay {

    private final static String TAG = "GoogleInAppPay";
    /**
     * Worker threads for the blocking billing calls (SKU lookup and consumption), so that these
     * calls stay off the UI thread.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Null until onServiceConnected runs, and null again after a disconnect. Each billing call
     * below sits inside a try block, so a call made before the connection completes ends in that
     * method's catch block.
     */
    private static IInAppBillingService mService;
    private Activity activity;
    /**
     * Order number from the last getOrder response, read later by onActivityResult. A second
     * getOrder before the checkout result arrives overwrites it.
     */
    private String orderNumber;
    private PayCallback payCallback;
    private VerifyBeforeCallback verifyBeforeCallback;

    public void setPayCallback(PayCallback payCallback){
        this.payCallback = payCallback;
    }

    public void setVerifyBeforeCallback(VerifyBeforeCallback verifyBeforeCallback) {
        this.verifyBeforeCallback = verifyBeforeCallback;
    }

    public GoogleInAppPay(Activity activity){
        this.activity = activity;
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous: result only says whether the bind was started, and mService
        // stays null until onServiceConnected runs. setPackage limits the bind to the Play Store's
        // own service.
        boolean result = activity.getApplicationContext().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        LogUtil.d(TAG, "result == " + result);
    }

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "onServiceDisconnected: " + name);
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "onServiceConnected: " + name);
            // asInterface wraps the raw binder in the billing interface.
            mService = IInAppBillingService.Stub.asInterface(service);
            if(mService != null){
                // Items left owned by an earlier session are consumed as soon as the service is
                // available, so the same product can be bought again.
                queryMineGoods();
            }
        }
    };
    /**
     * True when at least one installed service answers the billing bind action, without binding to
     * it.
     */
    public static boolean isBillingAvailable(Context context){
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        return list.size() > 0;
    }

    /**
     * Public entry point; every purchase first goes through the SKU lookup so the server order can
     * carry the local price.
     */
    public void purchaseGoods(final String goodsId, final float orderAmount, final int orderGoldAmount, final int orderGameIndex, final String orderGamePlayerName){
        LogUtil.d(TAG, "purchase start -> id == " + goodsId);
        queryAllGoods(goodsId, orderAmount, orderGoldAmount, orderGameIndex, orderGamePlayerName);
    }

    public void queryAllGoods(final String goodsId, final float orderAmount, final int orderGoldAmount, final int orderGameIndex, final String orderGamePlayerName){
        LogUtil.d(TAG, "service == " + mService);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add(goodsId);
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", skuList);
                try {
                    // Billing API version 3, product type "inapp", asking only for the one
                    // goodsId.
                    Bundle skuDetails = mService.getSkuDetails(3, activity.getPackageName(), "inapp", query);
                    int responseCode = skuDetails.getInt("RESPONSE_CODE");
                    LogUtil.d("query response code == " + responseCode);
                    if(responseCode == 0){
                        List<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                        if(responseList != null && !responseList.isEmpty()){
                            for (String thisResponse : responseList) {
                                JSONObject object = new JSONObject(thisResponse);
                                LogUtil.d("response == " + object.toString());
                                // getString throws JSONException when a key is missing, so a
                                // detail lacking any of these fields ends in the catch block and
                                // no order is created.
                                object.getString("productId");
                                object.getString("price");
                                String price_amount_micros = object.getString("price_amount_micros");
                                String price_currency_code = object.getString("price_currency_code");
                                object.getString("title");
                                object.getString("description");
                                // Micros are millionths of the currency unit, e.g. "990000" /
                                // 1000000 = 0.99 in price_currency_code. One order request is sent
                                // for each entry in DETAILS_LIST.
                                getOrder(activity, goodsId, orderAmount, Float.parseFloat(price_amount_micros) / 1000000, price_currency_code, orderGoldAmount, orderGameIndex, orderGamePlayerName);
                            }
                        }else{
                            // With no details, or with a non-zero response code, the order is
                            // still created, with local amount 0 and an empty currency.
                            getOrder(activity, goodsId, orderAmount, 0, "", orderGoldAmount, orderGameIndex, orderGamePlayerName);
                        }
                    }else{
                        getOrder(activity, goodsId, orderAmount, 0, "", orderGoldAmount, orderGameIndex, orderGamePlayerName);
                    }
                }catch (Exception e){
                    LogUtil.d(TAG, "query exception == " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private void getOrder(final Activity activity, final String goodsId, float orderAmount, float orderLocalAmount, String orderCurrency, int orderGoldAmount, int orderGameIndex, String orderGamePlayerName){
        // Without a logged-in uid only a toast is shown; no order is made and payCallback is not
        // called.
        if(TextUtils.isEmpty(YKSDK.uid)){
            // getOrder runs on the query thread; a toast needs the UI thread.
            activity.runOnUiThread(() -> ToastUtil.shortToast(activity, activity.getResources().getString(R.string.login_first)));
        }else{
            // The channel is fixed to "1" and the quantity to 1; orderGoldAmount is accepted but
            // not sent.
            OkGo.<BaseResult<String>>post(API.GET_ORDER)
                    .tag(this)
                    .params("channel_id", "1")
                    .params("channel_uid", YKSDK.uid)
                    .params("order_product", goodsId)
                    .params("order_amount", orderAmount)
                    .params("order_local_amount", orderLocalAmount)
                    .params("order_currency", orderCurrency)
                    .params("order_quantity", 1)
                    .params("order_game_index", orderGameIndex)
                    .params("order_game_player_name", orderGamePlayerName)
                    .execute(new JsonCallback<BaseResult<String>>() {
                        @Override
                        protected void onRequestSuccess(BaseResult<String> result) {
                            orderNumber = result.getData();
                            LogUtil.d(TAG, "get order success, order number == " + orderNumber);
                            // orderNumber is stored whatever the status, but checkout opens only
                            // on status 1; other statuses end without a callback.
                            if (result.getStatus() == 1) {
                                purchase(activity, goodsId);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }
    }

    private void purchase(final Activity activity, final String purchaseId){
        try {
            // Checks that in-app billing is supported before asking for a buy intent; any non-zero
            // code goes to onPayFail.
            int purchaseResponse = mService.isBillingSupported(3, activity.getPackageName(), "inapp");
            LogUtil.d(TAG, "purchase response code == " + purchaseResponse);
            if(purchaseResponse == 0){
                // The developer payload is the product id with "payload" appended, e.g. "gem_100"
                // gives "gem_100payload".
                Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(), purchaseId, "inapp", purchaseId + "payload");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent != null) {
                    // Request code 257 must match the check in onActivityResult, because the Play
                    // checkout result is delivered to the host activity.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 257, new Intent(), 0, 0, 0);
                }else{
                    onPayFail("Google pay fail: Purchase error; PendingIntent = null");
                }
            }else{
                onPayFail("Google pay fail: Purchase error; Code = " + purchaseResponse);
            }
        }catch (Exception e){
            onPayFail("Google pay fail: Purchase error; Exception = " + e.getMessage());
        }
    }

    /**
     * Consumes each token in order on a worker thread. An exception stops the remaining tokens and
     * is only printed; payCallback is not told.
     */
    public void consumePurchase(final String... purchaseToken){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for(int i = 0; i < purchaseToken.length; i++){
                        mService.consumePurchase(3, activity.getPackageName(), purchaseToken[i]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult; results for other request codes
     * are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257) {
            // A missing RESPONSE_CODE extra defaults to 0, so an OK result without it is treated
            // as a success.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");
            LogUtil.d(TAG, "onActivityResult response code == " + responseCode);
            if (resultCode == Activity.RESULT_OK) {//成功：-1;
                if(responseCode == 0){
                    try{
                        JSONObject jsonObject = new JSONObject(purchaseData);
                        jsonObject.getString("productId");
                        String purchaseToken = jsonObject.getString("purchaseToken");
                        LogUtil.d(TAG, "pay success");
                        // The optional hook gets the order number and the raw purchase JSON before
                        // the network verification starts.
                        if(verifyBeforeCallback != null){
                            verifyBeforeCallback.verifyBefore(orderNumber, purchaseData);
                        }
                        verify(orderNumber, purchaseData, purchaseToken);
                    }catch (JSONException e){
                        onPayFail("Google pay fail: OnActivityResult error; Exception = " + e.getMessage());
                    }
                }else if(responseCode == 1){//用户取消购买
                    onPayCancel();
                }else{
                    onPayFail("Google pay fail: OnActivityResult error; Response code = " + responseCode);
                }
            }else{
                // Even when the result code is not OK, response code 1 from Play is reported as a
                // cancel rather than a failure.
                if(responseCode == 1){//用户取消购买
                    onPayCancel();
                }else{
                    onPayFail("Google pay fail: OnActivityResult error; Response code = " + responseCode);
                }
            }
        }
    }

    private void onPayCancel(){
        if(payCallback != null){
            payCallback.onPayCancel(Channel.GOOGLE);
        }
    }

    private void onPayFail(String msg){
        if(payCallback != null){
            payCallback.onPayFail(Channel.GOOGLE, msg);
        }
    }

    private void verify(String orderNumber, String receiptData, final String purchaseToken) {
        // The purchase is consumed on a worker thread before the server answers, so the item can
        // be bought again whatever verify returns.
        consumePurchase(purchaseToken);
        LogUtil.d("receipt_data == " + receiptData);
        Gson gson = new Gson();
        // The parsed receipt supplies the Google order id, which is sent as platform_order_no.
        ReceiptDataBean receiptDataBean = gson.fromJson(receiptData, ReceiptDataBean.class);
        try{
            OkGo.<BaseResult>post(API.VERIFY_ORDER)
                    .tag(this)
                    .params("order_no", orderNumber)
                    .params("receipt_data", URLEncoder.encode(receiptData, "utf-8"))
                    .params("platform_order_no", receiptDataBean.getOrderId())
                    .execute(new JsonCallback<BaseResult>() {
                        @Override
                        protected void onRequestSuccess(BaseResult result) {
                            // Only status 1 counts as success; a null result or any other status
                            // goes to onPayFail with the server message when there is one.
                            if (result != null && result.getStatus() == 1) {
                                if(payCallback != null){
                                    payCallback.onPaySuccess(Channel.GOOGLE);
                                }
                            } else {
                                String errorMsg = "";
                                if(result != null){
                                    errorMsg = result.getMsg();
                                }
                                onPayFail("Google pay fail: Verify fail; Status code != 1; Error msg = " + errorMsg);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        protected void onRequestError(BaseResult result) {
                            super.onRequestError(result);
                            String errorMsg = "";
                            if(result != null){
                                errorMsg = result.getMsg();
                            }
                            onPayFail("Google pay fail: Verify fail; Status code != -1; Error msg = " + errorMsg);

                        }
                    });
        }catch (Exception e){
            onPayFail("Google pay fail: Verify Fail; Exception = " + e.getMessage());
        }

    }

    /**
     * Packs an error code, message and payload into a PayResult.
     */
    private PayResult generatePayResult(int code, String msg, String data){
        PayResult result = new PayResult();
        result.setErrorCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    ///////////////////////////////////////////////外部接口
    public void onDestroy(){
        // mService is non-null only while connected; onServiceDisconnected clears it, so after a
        // disconnect no unbind is attempted.
        if (mService != null) {
            activity.unbindService(mServiceConn);
        }
    }

    public void queryMineGoods(){
        try {
            // getPurchases lists in-app items that are owned and not yet consumed; a null
            // continuation token asks for the first page.
            Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                List<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                if(purchaseDataList != null && !purchaseDataList.isEmpty()){
                    // All tokens are gathered into one array so a single consumePurchase task
                    // consumes them in order.
                    String[] purchaseToken = new String[purchaseDataList.size()];
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        GoodsInfo goodsInfo = new Gson().fromJson(purchaseData, GoodsInfo.class);
                        purchaseToken[i] = goodsInfo.getPurchaseToken();
                    }
                    consumePurchase(purchaseToken);
                }
            }
        }catch (Exception e){
            LogUtil.d(TAG, "query mine exception == " + e.getMessage());
            e.printStackTrace();
        }
    }
}
