// Stand-in for Firebase Analytics (only the AndroidX-based Firebase is served): prints and records the logged events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class FirebaseAnalytics {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public static Context context;

    public static FirebaseAnalytics getInstance(Context c) {
        context = c.getApplicationContext();
        return new FirebaseAnalytics();
    }

    /**
     * This only prints the event and appends "name {key=value,...}", with keys sorted, to events.
     * Unlike Firebase, which accepts null params, this throws on a null Bundle.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder s = new StringBuilder();
        for (String k : new TreeSet<>(params.keySet())) {
            s.append(s.length() > 0 ? "," : "").append(k).append('=').append(params.get(k));
        }
        String e = name + " {" + s + "}";
        System.out.println("Firebase event " + e);
        events.add(e);
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    }

    public static class Param {
        public static final String LEVEL = "level";
        public static final String CHARACTER = "character";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String COUPON = "coupon";
        public static final String ITEM_NAME = "item_name";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String ACHIEVEMENT_ID = "achievement_id";
    }
}
