// Stand-in for the Unity engine's player view (the Unity host is not rebuilt): records what the activity sends it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike Unity's player, which runs the engine, this view only draws dark gray, and each lifecycle
 * call or UnitySendMessage is just appended as text to a list.
 */
public class UnityPlayer extends View {

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setFocusable(true);
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        System.out.println("Unity <- " + obj + "." + method + "(" + arg + ")");
        messages.add(obj + "." + method + "(" + arg + ")");
    }

    public void quit() { calls.add("quit"); }
    public void pause() { calls.add("pause"); }
    public void resume() { calls.add("resume"); }
    public void start() { calls.add("start"); }
    public void stop() { calls.add("stop"); }
    public void lowMemory() { calls.add("lowMemory"); }
    public void configurationChanged(Configuration c) { calls.add("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { calls.add("windowFocusChanged(" + hasFocus + ")"); }

    public boolean injectEvent(InputEvent e) {
        calls.add("injectEvent(" + e + ")");
        return true;
    }
}
