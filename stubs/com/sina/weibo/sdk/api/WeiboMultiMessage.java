/*
 * Stand-in for the Weibo SDK's message, which no registry serves.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
