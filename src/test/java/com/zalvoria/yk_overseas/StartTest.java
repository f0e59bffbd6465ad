package com.zalvoria.yk_overseas;

import com.privitix.captain.android.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;
import android.view.ViewGroup;

import stubs.server.GameServer;

import static example.UnityHost.idleUntil;
import static example.UnityHost.startHost;
import static example.UnityHost.unityGot;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** J1: the Unity player is the content, the device token reaches Unity, input reaches the player. */
    @Test
    public void startShowsUnityAndSendsDeviceToken() {
        startHost();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(idleUntil(() -> unityGot("AppBoot.OnSetDeviceToken(") && !unityGot("AppBoot.OnSetDeviceToken()")));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(UnityPlayer.calls.stream().anyMatch(c -> c.startsWith("injectEvent")));
        assertTrue(UnityPlayer.calls.contains("resume"));
    }
}
