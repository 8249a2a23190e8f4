package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

/** Opens a chat with a seller from a page. */
public interface IWangWangHandler {
    void talk(Context context, String targetId, String offerId);
}
