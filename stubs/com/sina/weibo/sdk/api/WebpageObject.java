/*
 * Stand-in for the Weibo SDK's web page object, which no registry serves.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String actionUrl;
    public String description;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap thumb) {
        thumbImage = thumb;
    }
}
