// Stand-in for Firebase Instance ID (only the AndroidX-based Firebase is served): a per-install random token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    /**
     * Until FirebaseAnalytics.getInstance has stored a context, each call gives a fresh random
     * token. Firebase instead keeps one token per install.
     */
    public Task<InstanceIdResult> getInstanceId() {
        String t = UUID.randomUUID().toString();
        Context c = FirebaseAnalytics.context;
        if (c != null) {
            SharedPreferences p = c.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            if (p.contains("token")) {
                t = p.getString("token", t);
            } else {
                p.edit().putString("token", t).apply();
            }
        }
        String token = t;
        return Tasks.forResult(() -> token);
    }
}
