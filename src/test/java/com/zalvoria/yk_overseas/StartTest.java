/*
 * Robolectric tests that start the game activity against the host from startHost and check what
 * Unity receives. The first test checks the content view, the device token message and that a back
 * key reaches the player. The second calls Init twice and checks the boot statistic sent to the
 * release API root and the device number it reports.
 */
package com.zalvoria.yk_overseas;

import com.privitix.captain.android.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.Map;

import stubs.server.GameServer;

import static example.UnityHost.idleUntil;
import static example.UnityHost.startHost;
import static example.UnityHost.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The Unity player is the content, the device token reaches Unity, input reaches the player. */
    @Test
    public void startShowsUnityAndSendsDeviceToken() {
        startHost();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The message must carry an argument. A call with an empty argument list would pass the
        // first check, so the second check rules that case out.
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnSetDeviceToken(") && !unityGot("AppBoot.OnSetDeviceToken()")));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // UnityPlayer.calls records player calls by name, so any entry starting with injectEvent
        // shows that the key event was passed on to the player.
        assertTrue(UnityPlayer.calls.stream().anyMatch(c -> c.startsWith("injectEvent")));
        assertTrue(UnityPlayer.calls.contains("resume"));
    }

    /** Init() picks the release root, makes a device number, sends the boot statistic, then tells Unity. */
    @Test
    public void initSendsBootStatisticToReleaseServer() {
        GameServer server = startHost();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The StatBoot requests already recorded are counted first, so the wait and the lookup
        // below see only the request that this Init adds.
        int boots = server.requests("/v1/StatBoot").size();
        game.Init();
        assertTrue(unityGot("AppBoot.OnInitSuccuss()"));
        assertEquals(game.getString(R.string.api_root_release), YKSDK.API_ROOT);
        assertTrue(idleUntil(() -> server.requests("/v1/StatBoot").size() > boots));
        Map<String, String> boot = server.requests("/v1/StatBoot").get(boots);
        assertEquals(YKSDK.deviceNo, boot.get("device_no"));
        assertEquals(Build.MODEL, boot.get("model"));
        assertEquals("2", boot.get("os"));
        // The number is read before the second Init so that it can be compared afterwards.
        String device = YKSDK.deviceNo;
        game.Init();
        assertEquals("the device number is kept for the install", device, YKSDK.deviceNo);
    }
}
