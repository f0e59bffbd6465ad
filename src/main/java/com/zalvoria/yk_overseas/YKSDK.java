/*
 * Static entry point that the host activity drives. setSDKReleaseEnvironment has to come before
 * init, because init reads the flag once to choose API_ROOT, then loads or creates the stored
 * device id, initializes OkGo and sends the boot stat. login starts Google sign-in and binds
 * billing early, and pay reuses that billing helper when called with the same activity. The host
 * forwards onActivityResult so both helpers see their results. All state is static and shared, so
 * a later login or a different activity replaces the helpers held here.
 */
package com.zalvoria.yk_overseas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;
import com.zalvoria.yk_overseas.callback.LoginCallback;
import com.zalvoria.yk_overseas.callback.PayCallback;
import com.zalvoria.yk_overseas.callback.UserEventCallback;
import com.zalvoria.yk_overseas.callback.VerifyBeforeCallback;
import com.zalvoria.yk_overseas.customer.YKKF;
import com.zalvoria.yk_overseas.customer.activity.CustomerActivity;
import com.zalvoria.yk_overseas.helper.UserEventHelper;
import com.zalvoria.yk_overseas.login.GoogleLogin;
import com.zalvoria.yk_overseas.pay.in.GoogleInAppPay;

import java.util.UUID;

/**
 * SDK entry point: environment, login, pay, user events and the customer-service screen.
 */
public class YKSDK {

    public static String uid;
    /**
     * Copied into YKKF.accountId by setYKKFParams; stays 0 until something assigns it.
     */
    public static int accountId;
    /**
     * Filled by init from the "yksdk" preferences; null before init runs.
     */
    public static String deviceNo;
    public static String googleServerClientId;
    public static boolean debugEnable = true;
    /**
     * Null until init runs; API captures it once when its class loads, so a later change does not
     * reach the URLs it built.
     */
    public static String API_ROOT;

    /**
     * Defaults to false, so without setSDKReleaseEnvironment(true) init picks the test root.
     */
    private static boolean releaseEnvironment;
    private static GoogleLogin googleLogin;
    private static GoogleInAppPay googleInAppPay;
    /**
     * The activity googleInAppPay was built for, compared by reference in inAppPay.
     */
    private static Activity payActivity;

    /**
     * true: release (external) server root, false: test (internal) root. Read by init.
     */
    public static void setSDKReleaseEnvironment(boolean release) {
        releaseEnvironment = release;
    }

    public static void init(Application app) {
        // Example: after setSDKReleaseEnvironment(true), the R.string.api_root_release value
        // becomes the root that every later request URL starts with.
        API_ROOT = app.getString(releaseEnvironment ? R.string.api_root_release : R.string.api_root_test);

        // A random id made on first init and kept for the life of the install.
        SharedPreferences sp = app.getSharedPreferences("yksdk", Context.MODE_PRIVATE);
        // An id stored by an earlier init, or null on the first run of the install.
        deviceNo = sp.getString("device_no", null);
        if (deviceNo == null) {
            deviceNo = UUID.randomUUID().toString();
            // apply writes in the background; the field already holds the value, so this run does
            // not wait on the write.
            sp.edit().putString("device_no", deviceNo).apply();
        }

        // OkGo must be initialized with the application before any request, including the boot
        // stat sent on the next line.
        OkGo.getInstance().init(app);
        UserEventHelper.getInstance().statBoot();
    }

    public static void setGoogleServerClientId(String clientId) {
        googleServerClientId = clientId;
    }

    /**
     * Each call builds a new GoogleLogin and replaces the one that onActivityResult forwards to;
     * the callback receives that login's outcome.
     */
    public static void login(Activity activity, LoginCallback callback) {
        googleLogin = new GoogleLogin(activity);
        googleLogin.setLoginCallback(callback);
        googleLogin.login();
        // Binding the billing service now means it is connected before the first pay.
        inAppPay(activity);
    }

    /**
     * Returns the cached billing helper and rebuilds it when none exists or the activity differs.
     * Example: login(a) then pay(a) share one helper, while a later pay(b) builds a new one for b.
     */
    private static GoogleInAppPay inAppPay(Activity activity) {
        if (googleInAppPay == null || payActivity != activity) {
            googleInAppPay = new GoogleInAppPay(activity);
            payActivity = activity;
        }
        return googleInAppPay;
    }

    /**
     * The callbacks are set on the shared helper before the purchase starts, so a later pay
     * replaces those of an earlier one on the same helper.
     */
    public static void pay(Activity activity, String goodsId, float price, int goodsNum, String skuId,
                           VerifyBeforeCallback verifyBeforeCallback, PayCallback payCallback) {
        GoogleInAppPay pay = inAppPay(activity);
        pay.setVerifyBeforeCallback(verifyBeforeCallback);
        pay.setPayCallback(payCallback);
        pay.purchaseGoods(skuId, price, goodsNum, 0, "");
    }

    /**
     * Both helpers receive every result whatever its request code. A helper is null if login or
     * pay never ran, and it is then skipped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (googleLogin != null) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
        }
        if (googleInAppPay != null) {
            googleInAppPay.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * These three only delegate to the UserEventHelper singleton; the callback reports whether the
     * send succeeded.
     */
    public static void sendStatIntoGameEvent(int accountId, UserEventCallback callback) {
        UserEventHelper.getInstance().statIntoGame(accountId, callback);
    }

    public static void sendStatCreateRoleEvent(int accountId, UserEventCallback callback) {
        UserEventHelper.getInstance().statCreateRole(accountId, callback);
    }

    public static void sendRecordUpdateEvent(int type, UserEventCallback callback) {
        UserEventHelper.getInstance().recordUpdate(type, callback);
    }

    /**
     * Opens the customer-service screen for the logged-in account.
     */
    public static void consumer(Activity activity) {
        // Done before starting the screen, so its first list request already uses the current
        // account.
        setYKKFParams();
        activity.startActivity(new Intent(activity, CustomerActivity.class));
    }

    /**
     * Copies whatever accountId holds at call time; a later change to accountId is not seen until
     * this runs again.
     */
    public static void setYKKFParams() {
        YKKF.accountId = accountId;
    }
}
