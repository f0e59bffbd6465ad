// Stand-in for the Play Store billing service (the Play Store is not rebuilt), bound for
// "com.android.vending.billing.InAppBillingService.BIND": in-memory SKUs and purchases. The purchase
// screen answers unpaid (user cancelled) unless a test calls setPaidForTest(true).
package stubs.billing;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayBilling extends Service {

    private static final Map<String, Map<String, Object>> owned = Collections.synchronizedMap(new LinkedHashMap<>());
    private static volatile Map<String, Object> pending;
    private static volatile boolean paid;

    private static final IInAppBillingService.Stub BINDER = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Any type other than "inapp" gets 3 (billing unavailable), so subscriptions always
            // read as unsupported here, unlike the Play Store on devices that offer them.
            return "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("productId", sku);
                d.put("type", type);
                // Every requested SKU, known or not, gets this same fixed price and a made-up
                // title, whereas the Play Store returns only configured products with their own
                // details.
                d.put("price", "$0.99");
                d.put("price_amount_micros", "990000");
                d.put("price_currency_code", "USD");
                d.put("title", sku);
                d.put("description", "Stand-in item " + sku);
                details.add(new JSONObject(d).toString());
            }
            Bundle b = response(0);
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // No ownership check is made here, whereas the Play Store answers 7 (item already
            // owned) for a SKU that is owned and not yet consumed.
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("orderId", "GPA.STANDIN-" + System.nanoTime());
            p.put("packageName", packageName);
            p.put("productId", sku);
            p.put("purchaseTime", System.currentTimeMillis());
            p.put("purchaseState", 0);
            p.put("developerPayload", developerPayload);
            p.put("purchaseToken", UUID.randomUUID().toString());
            pending = p;
            Intent screen = new Intent("stubs.billing.PURCHASE").putExtra("sku", sku).putExtra("developerPayload", developerPayload);
            Bundle b = response(0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
            // Type and continuationToken are ignored, so every owned purchase comes back in one
            // page, whereas the Play Store filters by type and can page its results.
            for (Map<String, Object> p : new ArrayList<>(owned.values())) {
                items.add((String) p.get("productId"));
                data.add(new JSONObject(p).toString());
                signatures.add("");
            }
            Bundle b = response(0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return owned.remove(purchaseToken) != null ? 0 : 8;
        }
    };

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    public static IBinder binder() {
        return BINDER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return BINDER;
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static int purchaseScreenResultCode() {
        return paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /** The purchase screen's answer for the pending purchase: cancelled (RESPONSE_CODE 1) unless paid. */
    public static Intent purchaseScreenResult() {
        Map<String, Object> p = pending;
        if (!paid || p == null) {
            return new Intent().putExtra("RESPONSE_CODE", 1);
        }
        owned.put((String) p.get("purchaseToken"), p);
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", new JSONObject(p).toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }
}
