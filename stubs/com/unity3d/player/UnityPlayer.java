/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer, which no registry serves.
 * It renders nothing. It plays the scene's part towards the app: once the view is attached to
 * its running activity, and again once a mode change (Set3DMode / SetARMode) is done, it calls the
 * activity's onUnityLoaded(), as the scene does; every message sent to the scene is kept in order.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message the scene got, as {object, method, argument}, oldest first. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportLoaded();
    }

    /**
     * Only records the call, unlike Unity, which delivers it to the named object's method in the
     * running scene.
     */
    public static void UnitySendMessage(String object, String method, String argument) {
        messages.add(new String[]{object, method, argument});
        if ("Set3DMode".equals(method) || "SetARMode".equals(method)) {
            reportLoaded();
        }
    }

    /** The scene calls back into the activity by name, as Unity's scripts do. */
    private static void reportLoaded() {
        final Activity activity = currentActivity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    activity.getClass().getMethod("onUnityLoaded").invoke(activity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
