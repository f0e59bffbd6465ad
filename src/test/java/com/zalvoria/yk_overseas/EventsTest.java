/*
 * Robolectric tests of how the game's calls turn into analytics and server traffic. Before each
 * test the host starts the local game server and billing, builds UnityPlayerActivity and calls
 * Init, so the SDK root and device id are set. Assertions read three places: Robolectric's
 * captured log for Facebook app events, the FirebaseAnalytics events list, and the server's
 * recorded request parameters. Server checks poll through idleUntil because answers arrive on
 * other threads.
 */
package com.zalvoria.yk_overseas;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.privitix.captain.android.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import stubs.server.GameServer;

import static example.UnityHost.idleUntil;
import static example.UnityHost.startHost;
import static example.UnityHost.storeGoogleAccount;
import static example.UnityHost.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private GameServer server;
    private UnityPlayerActivity game;

    /**
     * Runs fresh for each test; only the test that logs in stores a Google account.
     */
    @Before
    public void startGame() {
        server = startHost();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        game.Init();
    }

    /**
     * Matches a log line about a created app event that contains every given part; with no parts,
     * any such line matches.
     */
    private static boolean fbLogged(String... parts) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Created app event")
                && Arrays.stream(parts).allMatch(l.msg::contains));
    }

    /**
     * Polls for up to 10 s for a request to endpoint whose parameter key equals value, and returns
     * false on timeout or when the key is missing.
     */
    private boolean serverGot(String endpoint, String key, String value) {
        return idleUntil(() -> server.requests(endpoint).stream().anyMatch(p -> value.equals(p.get(key))));
    }

    /** An analytics event reaches Facebook and Firebase; IntoGame/CreateRole carry the logged-in account. */
    @Test
    public void logSendsAnalyticsAndServerEvents() throws Exception {
        storeGoogleAccount("g-events-1", "Events One", "events.one@example.com");
        game.Login();
        // The completion message carries the stored id g-events-1, which ties it to the account
        // stored above.
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnLoginComplete(g-events-1)")));
        String account = String.valueOf(YKSDK.accountId);

        game.Log("Achievement,first_win");
        // The Facebook and Firebase checks run right after Log without idling, so these events are
        // expected to be recorded at once.
        assertTrue(fbLogged("fb_mobile_achievement_unlocked", "\"fb_description\":\"first_win\""));
        assertTrue(FirebaseAnalytics.events.contains("unlock_achievement {achievement_id=first_win}"));

        game.Log("IntoGame");
        game.Log("CreateRole");
        assertTrue(serverGot("/v1/StatIntoGame", "account_id", account));
        assertTrue(serverGot("/v1/StatCreateRole", "account_id", account));
    }

    /** Spend and Purchase amounts as logged, RecordUpdate's type. */
    @Test
    public void amountsAndRecordTypeAsLogged() {
        game.Log("Spend,50,sword");
        // The trailing comma in "_valueToSum":50, pins the amount to exactly 50, so a logged 500
        // would not match.
        assertTrue(fbLogged("fb_mobile_spent_credits", "\"_valueToSum\":50,", "\"fb_content\":\"sword\""));
        assertTrue(FirebaseAnalytics.events.contains(
                "spend_virtual_currency {item_name=sword,value=50,virtual_currency_name=product}"));

        // 4.99 is checked the same way with its trailing comma, together with the USD currency.
        game.Log("Purchase,4.99");
        assertTrue(fbLogged("fb_mobile_purchase", "\"_valueToSum\":4.99,", "\"fb_currency\":\"USD\""));
        assertTrue(FirebaseAnalytics.events.contains("ecommerce_purchase {value=4.99,virtual_currency_name=product}"));

        game.Log("RecordUpdateResouceEvent,7");
        // The type from the log line is sent as the string "7" among the form parameters.
        assertTrue(serverGot("/v1/RecordUpdate", "type", "7"));
    }

    /** Rating opens the game's market page. */
    @Test
    public void ratingOpensMarketPage() {
        game.Rating();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected URI uses the running package name, so the test holds under any application
        // id.
        assertEquals(Uri.parse("market://details?id=" + game.getPackageName()), view.getData());
    }
}
