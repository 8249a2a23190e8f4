package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

/** Shares a page: title, text, image and link. */
public interface IShareHandler {
    void share(Context context, String title, String content, String imageUrl, String url);
}
