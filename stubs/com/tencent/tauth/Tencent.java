/*
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent, which no registry serves. It keeps the
 * bundle it is handed for QQ or QZone and calls no listener by itself: the SDK answers only
 * through its own result path.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public final String appId;
    /** The last bundle handed to shareToQQ or shareToQzone. */
    public Bundle sharedBundle;
    public boolean sharedToQzone;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Only keeps the bundle, unlike the QQ SDK, which opens QQ's share screen; the activity and
     * listener are ignored here.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sharedBundle = params;
        sharedToQzone = false;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        sharedBundle = params;
        sharedToQzone = true;
    }
}
