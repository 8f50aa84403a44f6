/*
 * Builds share payloads for one web link with a title, message and thumbnail: a Bundle of string
 * keys, a Weibo multi-message, and a WeChat send request. The three builders share no state, and
 * only buildShareBundle touches disk, writing the thumbnail to a fixed cache file.
 */
package wang.eyin.tools.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareMessageBuilder {
    /**
     * toQzone sends an empty image list. Otherwise req_type 1 is set, the thumb is saved as
     * a JPEG file path, and the app name is added.
     */
    public static Bundle buildShareBundle(Activity activity, String url, String title,
            String message, Bitmap thumb, boolean toQzone) {
        Bundle params = new Bundle();
        if (toQzone) {
            params.putString("title", title);
            params.putString("targetUrl", url);
            // Here imageUrl holds an empty list, while the other branch stores a single path
            // string under the same key.
            params.putStringArrayList("imageUrl", new ArrayList<String>());
            if (!TextUtils.isEmpty(message)) {
                params.putString("summary", message);
            }
        } else {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("targetUrl", url);
            if (!TextUtils.isEmpty(message)) {
                params.putString("summary", message);
            }
            if (thumb != null) {
                try {
                    // The file name is fixed, so each call overwrites the previous thumbnail,
                    // written as JPEG at quality 80. On IOException imageUrl is left out and the
                    // bundle is still returned.
                    File file = new File(FileUtils.getCacheDirectory(activity), "thumb.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                    params.putString("imageUrl", file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            params.putString("appName", FileUtils.getAppName(
                    activity));
        }
        return params;
    }

    public static WeiboMultiMessage buildWeiboMessage(String url, String title, String message,
            Bitmap thumb) {
        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a fresh GUID to identify the media object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.actionUrl = url;
        // Description and thumbnail are set only when present, so empty values leave those fields
        // at their defaults.
        if (!TextUtils.isEmpty(message)) {
            mediaObject.description = message;
        }
        if (thumb != null) {
            mediaObject.setThumbImage(thumb);
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;

        return weiboMessage;
    }

    /**
     * Unlike the Weibo message, description and thumb are set even when null. The scene is
     * Timeline when toTimeline is true, otherwise a chat session.
     */
    public static SendMessageToWX.Req buildWeChatRequest(String url, String title, String message,
            Bitmap thumb, boolean toTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage wxMessage = new WXMediaMessage(webpage);
        wxMessage.title = title;
        wxMessage.description = message;
        wxMessage.setThumbImage(thumb);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.message = wxMessage;
        // transaction is always the fixed string "webpage".
        request.transaction = "webpage";
        request.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        return request;
    }
}
