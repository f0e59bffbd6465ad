/*
 * Robolectric tests for Google login from the game activity: a stored returning account, a second
 * account on the same device, failures, and answers from the sign-in screen. host() starts the
 * host and clears the static login state before each test. startGame builds the game and calls
 * Init, so Login always follows Init. Results are checked through the messages Unity gets and the
 * requests the server recorded, filtered with sent().
 */
package com.zalvoria.yk_overseas.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.privitix.captain.android.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.customer.YKKF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.GameServer;

import static example.UnityHost.idleUntil;
import static example.UnityHost.startHost;
import static example.UnityHost.storeGoogleAccount;
import static example.UnityHost.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private GameServer server;

    /**
     * Stores a Google account with this id, the display name Player plus the id, and an email
     * built from the id. The next Login uses that account.
     */
    public static void returning(String id) throws Exception {
        storeGoogleAccount(id, "Player " + id, id + "@example.com");
    }

    /**
     * Calls Init before returning, which sets the API root and the device number that the login
     * requests carry.
     */
    public static UnityPlayerActivity startGame() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        game.Init();
        return game;
    }

    @Before
    public void host() {
        server = startHost();
        // The static login state is reset so that each test sees only what its own Login sets.
        YKSDK.uid = null;
        YKSDK.accountId = 0;
        YKKF.accountId = 0;
    }

    private List<Map<String, String>> sent(String endpoint, String key, String value) {
        return server.requests(endpoint).stream().filter(p -> value.equals(p.get(key))).collect(Collectors.toList());
    }

    /**
     * Waits until the latest alert dialog differs from the one passed in, then checks its message.
     * Passing the last dialog seen proves that a new one appeared.
     */
    private static AlertDialog dialogAfter(AlertDialog previous, int message) {
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * Waits for a RecordLogin request from this device with the given type code.
     */
    private void assertRecorded(String type) {
        assertTrue(idleUntil(() -> sent("/v1/RecordLogin", "device_no", YKSDK.deviceNo).stream().anyMatch(p -> type.equals(p.get("type")))));
    }

    /** A returning Google account logs in on the game server; Unity gets its Google id. */
    @Test
    public void returningAccountLogsIn() throws Exception {
        returning("login-j3");
        startGame().Login();
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnLoginComplete(login-j3)")));
        Map<String, String> login = sent("/v1/Login", "channel_uid", "login-j3").get(0);
        assertEquals("Player login-j3", login.get("nickname"));
        assertEquals("login-j3@example.com", login.get("channel_account"));
        assertEquals(YKSDK.deviceNo, login.get("device_no"));
        // The four device fields are joined so that one assertion covers manufacturer, model, os 2
        // and the OS release.
        assertEquals(Build.MANUFACTURER + Build.MODEL + "2" + Build.VERSION.RELEASE,
                login.get("manufacturer") + login.get("model") + login.get("os") + login.get("version"));
        // A first login on this device sends no is_overrite field.
        assertFalse(login.containsKey("is_overrite"));
        assertEquals("login-j3", YKSDK.uid);
        assertTrue(YKSDK.accountId > 0);
        // Login gives the customer service module the same account id.
        assertEquals(YKSDK.accountId, YKKF.accountId);
        // A CheckDaoJu request for the new account follows the login.
        assertTrue(idleUntil(() -> !sent("/v1/CheckDaoJu", "account_id", String.valueOf(YKSDK.accountId)).isEmpty()));
    }

    /** A second account on the same device: the need_cover dialog; OK re-posts is_overrite=1 and completes, Cancel 0. */
    @Test
    public void secondAccountOnDeviceAsksToCover() throws Exception {
        returning("cover-a");
        UnityPlayerActivity game = startGame();
        game.Login();
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnLoginComplete(cover-a)")));
        returning("cover-b");
        game.Login();
        // This is the first dialog in the test, so null serves as the previous one.
        AlertDialog ask = dialogAfter(null, R.string.need_cover);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK resends the same login, so this channel uid now has two requests.
        assertTrue(idleUntil(() -> sent("/v1/Login", "channel_uid", "cover-b").size() == 2));
        assertEquals("1", sent("/v1/Login", "channel_uid", "cover-b").get(1).get("is_overrite"));
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnLoginComplete(cover-b)")));
        returning("cover-a");
        game.Login();
        dialogAfter(ask, R.string.need_cover).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // cover-a now has three requests: the first login, the refused one that opened the dialog,
        // and the re-post after Cancel.
        assertTrue(idleUntil(() -> sent("/v1/Login", "channel_uid", "cover-a").size() == 3));
        assertEquals("0", sent("/v1/Login", "channel_uid", "cover-a").get(2).get("is_overrite"));
    }

    /** Server refusal (code 3) and no network (code 2): fail dialog, RECORD_LOGIN with the code, OnLoginFail;
     *  an empty Google client id: the g_client_id message. */
    @Test
    public void failuresShowDialogRecordAndTellUnity() throws Exception {
        returning("login-banned");
        // The server refuses this channel uid, and the refusal text comes back in error_msg.
        server.ban("login-banned");
        UnityPlayerActivity game = startGame();
        game.Login();
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnLoginFail(")));
        AlertDialog failed = dialogAfter(null, R.string.login_error_server);
        assertRecorded("3");
        assertTrue(sent("/v1/RecordLogin", "channel_uid", "login-banned").get(0).get("error_msg").contains("account banned"));

        // Earlier messages are cleared so that the next OnLoginFail check sees only the second
        // attempt.
        UnityPlayer.messages.clear();
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        game.Login();
        // No idle wait is used: without a network, OnLoginFail reaches Unity during the Login call
        // itself.
        assertTrue(unityGot("AppBoot.OnLoginFail("));
        dialogAfter(failed, R.string.login_error_network);
        assertRecorded("2");

        // With an empty server client id, login throws at once, with the g_client_id string as its
        // message.
        YKSDK.setGoogleServerClientId("");
        try {
            YKSDK.login(game, null);
            fail("an empty Google client id must be refused");
        } catch (RuntimeException e) {
            assertEquals(game.getString(R.string.g_client_id), e.getMessage());
        }
    }

    /**
     * Clears Unity's messages, then delivers the sign-in result for request 4097. A null account
     * is sent as a cancelled result, and any other account as OK, with the account and status as
     * extras.
     */
    private static void signInScreenAnswers(UnityPlayerActivity game, GoogleSignInAccount account, Status status) {
        UnityPlayer.messages.clear();
        shadowOf(game).callOnActivityResult(4097, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", status));
    }

    /** No stored account: silent sign-in can't finish without Play services (no crash; nothing reaches Unity),
     *  so the sign-in screen's answer (4097) decides:
     *  success logs in, a cancel (16, or the sign-in screen's 12501) is OnLoginFail without a dialog,
     *  another status fails with code 1. */
    @Test
    public void signInScreenAnswer() throws Exception {
        // Signing out first leaves no stored account, so Login cannot complete without the sign-in
        // screen.
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        UnityPlayerActivity game = startGame();
        game.Login();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unityGot("AppBoot.OnLogin"));

        // The account is built from JSON and expires an hour from now, computed as the current
        // time in seconds plus 3600.
        signInScreenAnswers(game, GoogleSignInAccount.zaa("{\"id\":\"login-screen\",\"displayName\":\"Screen\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"s\",\"grantedScopes\":[]}"), Status.RESULT_SUCCESS);
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnLoginComplete(login-screen)")));
        assertEquals("Screen", sent("/v1/Login", "channel_uid", "login-screen").get(0).get("nickname"));

        // The latest dialog is kept so that the cancel cases can prove no new dialog appeared.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        signInScreenAnswers(game, null, Status.RESULT_CANCELED);
        assertTrue(unityGot("AppBoot.OnLoginFail("));
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        signInScreenAnswers(game, null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        assertTrue(unityGot("AppBoot.OnLoginFail("));
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        signInScreenAnswers(game, null, new Status(CommonStatusCodes.INTERNAL_ERROR));
        assertTrue(unityGot("AppBoot.OnLoginFail("));
        dialogAfter(shown, R.string.login_error_google);
        // Any other status is recorded with code 1.
        assertRecorded("1");
    }
}
