/*
 * Binds each IShare share call to the WeChat chat session scene by forwarding to WXShare's
 * scene-taking overloads; callbackKey is not used.
 */
package com.alibaba.wireless.mmc.share;

import android.graphics.Bitmap;

public class WXSessionShare extends WXShare {
    @Override
    public boolean shareImage(String title, String description, String imagePath, String callbackKey) {
        // The overload is chosen by the WXScene parameter type at compile time, so this call does
        // not recurse.
        return shareImage(title, description, imagePath, WXScene.SESSION);
    }

    @Override
    public boolean shareImage(String title, String description, Bitmap bitmap, String callbackKey) {
        return shareImage(title, description, bitmap, WXScene.SESSION);
    }

    @Override
    public boolean shareText(String title, String description, String text, String callbackKey) {
        return shareText(title, description, text, WXScene.SESSION);
    }

    @Override
    public boolean shareWebpage(String title, String description, Bitmap thumbBitmap, String url, String callbackKey) {
        return shareWebpage(title, description, thumbBitmap, url, WXScene.SESSION);
    }
}
