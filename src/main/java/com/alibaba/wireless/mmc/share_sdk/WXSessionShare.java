/*
 * Binds every IShare share method to the WeChat friend-chat scene by forwarding to the WXShare
 * implementation with WXScene.SESSION.
 */
package com.alibaba.wireless.mmc.share_sdk;

import android.graphics.Bitmap;

public class WXSessionShare extends WXShare {

    /**
     * shareKey is ignored by every override here.
     */
    @Override
    public boolean shareImage(String title, String description, String imagePath, String shareKey) {
        return shareImage(title, description, imagePath, WXScene.SESSION);
    }

    @Override
    public boolean shareImage(String title, String description, Bitmap bitmap, String shareKey) {
        return shareImage(title, description, bitmap, WXScene.SESSION);
    }

    @Override
    public boolean shareText(String title, String description, String text, String shareKey) {
        return shareText(title, description, text, WXScene.SESSION);
    }

    @Override
    public boolean shareWebpage(String title, String description, Bitmap bitmap, String url, String shareKey) {
        return shareWebpage(title, description, bitmap, url, WXScene.SESSION);
    }

    @Override
    public boolean shareMiniProgram(ShareParams shareParams, Bitmap bitmap) {
        return shareMiniProgram(shareParams, bitmap, WXScene.SESSION);
    }
}
