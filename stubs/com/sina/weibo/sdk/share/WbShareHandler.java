/*
 * Stand-in for the Weibo SDK's share handler, which no registry serves. It keeps the message it
 * is handed; the result comes back only as the SDK's does, in the intent that the activity passes
 * to doResultIntent (int extra RESULT_EXTRA: RESULT_SUCCESS, RESULT_CANCEL or RESULT_FAIL).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String RESULT_EXTRA = "weibo_share_result";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    /** The last message handed to shareMessage. */
    public WeiboMultiMessage sharedMessage;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * Only keeps the message, unlike the Weibo SDK, which opens the Weibo client or its web page
     * to share it; clientOnly is ignored here.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        sharedMessage = message;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(RESULT_EXTRA)) {
            return;
        }
        switch (intent.getIntExtra(RESULT_EXTRA, RESULT_FAIL)) {
            case RESULT_SUCCESS:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
