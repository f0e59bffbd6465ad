/*
 * Checks VerifyHelper against the server started by startHost. Before each test, init selects the
 * release environment and initializes YKSDK with the Robolectric application. The verify test
 * first logs in and creates an order through HttpHelper, then runs three verify calls on a worker
 * thread. Afterwards it compares their results with the VerifyOrder requests the server recorded.
 * The getPayOrder test polls for the GetOrder request and checks each field it carries.
 */
package com.zalvoria.yk_overseas.pay.in;

import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.bean.BaseResult;
import com.zalvoria.yk_overseas.bean.StringResult;
import com.zalvoria.yk_overseas.net.API;
import com.zalvoria.yk_overseas.net.HttpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.GameServer;

import static example.UnityHost.idleUntil;
import static example.UnityHost.startHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VerifyHelperTest {

    private GameServer server;

    @Before
    public void init() {
        server = startHost();
        YKSDK.setSDKReleaseEnvironment(true);
        YKSDK.init(RuntimeEnvironment.getApplication());
    }

    /** A verified order returns the server's result; a refused one and a missing receipt give null. */
    @Test
    public void verifyReturnsResultOnlyWhenAccepted() throws Exception {
        HttpHelper http = new HttpHelper();
        // LOGIN for verify-1 comes first; GET_ORDER then returns the order number in the
        // BaseResult data that the verify calls use.
        http.postRequest(API.LOGIN, "channel_uid=verify-1", Map.class);
        String order = (String) http.postRequest(API.GET_ORDER, "channel_uid=verify-1&order_product=sku.gem", BaseResult.class).getData();
        // The token contains +, / and =, which URL encoding changes. The last assertion expects
        // receipt_data recorded exactly as this string.
        String receipt = "{\"productId\":\"sku.gem\",\"purchaseToken\":\"a+b/c==\"}";

        StringResult[] results = new StringResult[3];
        // All three calls run in order on one thread, and join waits for them, so results is
        // filled before any assertion reads it.
        Thread worker = new Thread(() -> {
            results[0] = VerifyHelper.getInstance().verify(order, receipt);
            // The same order verified a second time is refused, and the refusal is returned as
            // null.
            results[1] = VerifyHelper.getInstance().verify(order, receipt);
            results[2] = VerifyHelper.getInstance().verify(order, null);
        });
        worker.start();
        worker.join();

        assertEquals(1, results[0].getStatus());
        assertNull(results[1]);
        assertNull(results[2]);
        List<Map<String, String>> sent = server.requests("/v1/VerifyOrder").stream().filter(p -> order.equals(p.get("order_no"))).collect(Collectors.toList());
        // Only two requests are recorded for three calls, so the null receipt never reaches the
        // server.
        assertEquals(2, sent.size());
        assertEquals(receipt, sent.get(0).get("receipt_data"));
    }

    /** getPayOrder posts GET_ORDER with its fields. */
    @Test
    public void getPayOrderPostsItsFields() {
        // Per the assertions below, the arguments become channel_id, channel_uid, order_product,
        // order_amount, order_gold_amount, order_currency and order_quantity. The float 1.99f must
        // arrive as the text 1.99.
        VerifyHelper.getInstance().getPayOrder("1", "verify-2", "sku.pack", 1.99f, 200, "USD", 2);
        assertTrue(idleUntil(() -> server.requests("/v1/GetOrder").stream().anyMatch(p -> "verify-2".equals(p.get("channel_uid")))));
        Map<String, String> p = server.requests("/v1/GetOrder").stream().filter(r -> "verify-2".equals(r.get("channel_uid"))).findFirst().get();
        assertEquals("1", p.get("channel_id"));
        assertEquals("sku.pack", p.get("order_product"));
        assertEquals("1.99", p.get("order_amount"));
        assertEquals("200", p.get("order_gold_amount"));
        assertEquals("USD", p.get("order_currency"));
        assertEquals("2", p.get("order_quantity"));
    }
}
