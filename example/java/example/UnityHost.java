// The Unity engine's part, done under Robolectric (the Android host here): starts the game-server
// stand-in, installs FacebookInitProvider, registers the Play billing stand-in, stores a returning
// Google account, launches UnityPlayerActivity and calls it as the game's scripts would. Run it with
// mvn -B test -Dtest=UnityHost -Dsurefire.failIfNoSpecifiedTests=false
package example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.privitix.captain.android.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.customer.activity.CustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.billing.PlayBilling;
import stubs.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each step stands in for a call the game's scripts would make. run() ignores idleUntil's result,
 * so when a step times out the next step still goes ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /** What Android and the device give the game before it starts. */
    public static GameServer startHost() {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start(Uri.parse(app.getString(R.string.api_root_release)).getPort());
        // Installed before any activity starts, so the Facebook SDK is set up before the game's
        // first call.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.zalvoria.yk_overseas.FacebookInitProvider");
        // A bind with this action and package gets PlayBilling's binder in place of a Play Store
        // service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayBilling.class.getName()), PlayBilling.binder());
        // Cleared so that messages left by an earlier test cannot satisfy unityGot.
        UnityPlayer.messages.clear();
        return server;
    }

    /** A Google account that signed in before, stored as Play services' own sign-in stores it (saved and in memory). */
    public static void storeGoogleAccount(String id, String name, String email) throws Exception {
        // id, name and email go into the JSON unescaped, so they must not contain quotes or
        // backslashes. expirationTime is in seconds, one hour after now.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"tokenId\":\"token-" + id
                + "\",\"email\":\"" + email + "\",\"displayName\":\"" + name + "\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
    }

    /** Runs the main looper until done holds (at most 10 s); HTTP answers arrive on other threads. */
    public static boolean idleUntil(BooleanSupplier done) {
        // 500 rounds with a 20 ms sleep each give the 10 s. Idle time comes on top of that.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so queued main-looper work runs before the first check.
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and counts as not done.
                return false;
            }
        }
        return false;
    }

    public static boolean unityGot(String prefix) {
        // Matches by prefix. A copy is streamed rather than the live collection, which other
        // threads may still add to.
        return new ArrayList<>(UnityPlayer.messages).stream().anyMatch(m -> m.startsWith(prefix));
    }

    @Test
    public void run() throws Exception {
        // Sends Android log output to the console.
        ShadowLog.stream = System.out;
        GameServer server = startHost();
        // Stored before the activity launches, so Login finds a returning account.
        storeGoogleAccount("g-1001", "Player One", "player.one@example.com");
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idleUntil(() -> unityGot("AppBoot.OnSetDeviceToken"));

        // Init must come before Login. StatBoot is the request that init sends.
        game.Init();
        idleUntil(() -> !server.requests("/v1/StatBoot").isEmpty());
        game.Login();
        idleUntil(() -> unityGot("AppBoot.OnLogin"));

        game.Pay("gem01_100_sku.gem01_0.99");
        Application app = RuntimeEnvironment.getApplication();
        // The Play purchase screen answers; the host hands its result back to the activity.
        if (idleUntil(() -> shadowOf(game).getLastIntentSenderRequest() != null)) {
            shadowOf(game).callOnActivityResult(257, PlayBilling.purchaseScreenResultCode(), PlayBilling.purchaseScreenResult());
        }
        idleUntil(() -> unityGot("AppBoot.OnPay"));

        for (String msg : new String[]{"Checkpoint", "Tutorial", "Checkout,0.99", "Spend,50,sword", "Purchase,0.99",
                "Achievement,first_win", "IntoGame", "CreateRole", "RecordUpdateResouceEvent,2"}) {
            game.Log(msg);
        }
        idleUntil(() -> !server.requests("/v1/RecordUpdate").isEmpty());

        game.Rating();
        // getNextStartedActivity takes the intent off the queue, so Rating's intent must be read
        // before CustomerService adds its own.
        System.out.println("Started: " + shadowOf(app).getNextStartedActivity());
        game.CustomerService();
        Intent kf = shadowOf(app).getNextStartedActivity();
        System.out.println("Started: " + kf);
        // The customer-service screen is built from the very intent the game started.
        Robolectric.buildActivity(CustomerActivity.class, kf).setup();
        idleUntil(() -> !server.requests("/v1/KFList").isEmpty() && !server.requests("/v1/KFItemList").isEmpty());
        System.out.println("Unity received: " + UnityPlayer.messages);
        server.stop();
    }
}
