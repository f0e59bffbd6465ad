/*
 * Drives the pay flow end to end under Robolectric. A game activity logged in by loggedIn calls
 * Pay, and purchaseScreenAfter waits for the billing screen launch. The test then hands the
 * purchase result back through callOnActivityResult with request code 257. Outcomes are read from
 * three places: the Unity messages that unityGot reports, the requests the GameServer recorded by
 * path, and the purchases the PlayBilling binder still lists. The server field is set only inside
 * loggedIn, so each test calls it first. Steps that finish later are polled with idleUntil.
 */
package com.zalvoria.yk_overseas.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.privitix.captain.android.UnityPlayerActivity;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.YKSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Map;

import stubs.billing.PlayBilling;
import stubs.server.GameServer;

import static com.zalvoria.yk_overseas.login.LoginTest.returning;
import static com.zalvoria.yk_overseas.login.LoginTest.startGame;
import static example.UnityHost.idleUntil;
import static example.UnityHost.startHost;
import static example.UnityHost.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private GameServer server;

    /**
     * Assigns server, marks the id as returning, starts the game and calls Login, then fails
     * unless Unity receives OnLoginComplete with that same id.
     */
    private UnityPlayerActivity loggedIn(String id) throws Exception {
        server = startHost();
        returning(id);
        UnityPlayerActivity game = startGame();
        game.Login();
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnLoginComplete(" + id + ")")));
        return game;
    }

    /**
     * Polls until the activity's last intent-sender request is a different object from previous
     * (null before the first purchase). A second Pay must pass the earlier request, or the wait
     * would pass at once on the old screen.
     */
    private static IntentSenderRequest purchaseScreenAfter(UnityPlayerActivity game, IntentSenderRequest previous) {
        assertTrue(idleUntil(() -> shadowOf(game).getLastIntentSenderRequest() != previous));
        IntentSenderRequest screen = shadowOf(game).getLastIntentSenderRequest();
        assertEquals(257, screen.requestCode);
        return screen;
    }

    /**
     * Asks the billing binder for owned in-app purchases with API version 3, an empty package name
     * and no continuation token, then checks whether the printed data list contains token. A
     * RemoteException fails the test.
     */
    private static boolean owned(String token) {
        try {
            return IInAppBillingService.Stub.asInterface(PlayBilling.binder()).getPurchases(3, "", "inapp", null)
                    .getStringArrayList("INAPP_PURCHASE_DATA_LIST").toString().contains(token);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** After Login, a paid purchase: GET_ORDER, buy intent, VERIFY_ORDER, consumed; Unity gets order,goodsId,purchase. */
    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        UnityPlayerActivity game = loggedIn("pay-j4");
        // The assertions below show this argument yields order_product sku.gem01, order_amount
        // 0.99 and the goodsId gem01 in OnPaySuccess.
        game.Pay("gem01_100_sku.gem01_0.99");
        purchaseScreenAfter(game, null);
        Intent answer;
        // The paid flag is on only while the result is built and delivered. The finally block
        // resets it even if delivery throws, so the next test gets the unpaid answer.
        PlayBilling.setPaidForTest(true);
        try {
            answer = PlayBilling.purchaseScreenResult();
            shadowOf(game).callOnActivityResult(257, PlayBilling.purchaseScreenResultCode(), answer);
        } finally {
            PlayBilling.setPaidForTest(false);
        }
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnPaySuccess(")));
        // Filtering on channel_uid picks this login's order among any others the server has
        // recorded.
        Map<String, String> order = server.requests("/v1/GetOrder").stream().filter(p -> "pay-j4".equals(p.get("channel_uid"))).findFirst().get();
        assertEquals("sku.gem01", order.get("order_product"));
        assertEquals("0.99", order.get("order_amount"));
        String purchase = answer.getStringExtra("INAPP_PURCHASE_DATA");
        JSONObject bought = new JSONObject(purchase);
        String orderId = bought.getString("orderId"), token = bought.getString("purchaseToken");
        // VerifyOrder is matched on the Play orderId sent as platform_order_no. receipt_data
        // arrives URL-encoded, so it is decoded before being compared with the raw purchase JSON.
        Map<String, String> verify = server.requests("/v1/VerifyOrder").stream().filter(p -> orderId.equals(p.get("platform_order_no"))).findFirst().get();
        assertEquals(purchase, URLDecoder.decode(verify.get("receipt_data"), "UTF-8"));
        // The server's own order number starts with YK. Unity receives it as the first
        // OnPaySuccess field, followed by gem01 and the purchase JSON.
        assertTrue(verify.get("order_no").startsWith("YK"));
        assertTrue(unityGot("AppBoot.OnPaySuccess(" + verify.get("order_no") + ",gem01," + purchase + ")"));
        // Consumption is proven when the token no longer appears among owned purchases; it is
        // polled rather than checked once.
        assertTrue(idleUntil(() -> !owned(token)));
    }

    /** The unpaid answer -> OnPayCancel; a receipt the server refuses -> OnPayFail with its message;
     *  not logged in -> the login_first toast and no GET_ORDER. */
    @Test
    public void cancelRefusedVerifyAndNotLoggedIn() throws Exception {
        UnityPlayerActivity game = loggedIn("pay-errors");
        game.Pay("gem01_100_sku.gem01_0.99");
        IntentSenderRequest first = purchaseScreenAfter(game, null);
        // Without setPaidForTest the stub returns the unpaid answer, which must give OnPayCancel
        // and no OnPayFail.
        shadowOf(game).callOnActivityResult(257, PlayBilling.purchaseScreenResultCode(), PlayBilling.purchaseScreenResult());
        assertTrue(unityGot("AppBoot.OnPayCancel()"));
        assertFalse(unityGot("AppBoot.OnPayFail("));

        game.Pay("gem02_1_sku.gem02_1.99");
        // Passing first makes the wait require a fresh purchase screen for gem02.
        purchaseScreenAfter(game, first);
        // A hand-built OK result with RESPONSE_CODE 0 carries a sku.gem01 receipt against the
        // gem02 order. The expected text chains the verify failure, the status not being 1, and
        // the server's mismatch message.
        shadowOf(game).callOnActivityResult(257, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                "{\"orderId\":\"GPA.forged\",\"productId\":\"sku.gem01\",\"purchaseToken\":\"forged\"}"));
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnPayFail(Google pay fail: Verify fail; Status code != 1; Error msg = receipt does not match the order)")));

        // The GetOrder count is taken first, so the final assertion proves the logged-out Pay sent
        // no new order request.
        int orders = server.requests("/v1/GetOrder").size();
        YKSDK.uid = null;
        game.Pay("gem01_100_sku.gem01_0.99");
        String loginFirst = game.getString(R.string.login_first);
        // The toast's view is read as a TextView, and its text must equal the login_first string
        // resource.
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null
                && loginFirst.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));
        assertEquals(orders, server.requests("/v1/GetOrder").size());
    }
}
