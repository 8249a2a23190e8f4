/*
 * Stand-in for the share panel (outside SDK, not fetched; no share targets here): puts the link on the
 * clipboard as a copy share would, and reports that target and the finish to the listener.
 */
package com.ut.share.business;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareBusiness {
    public static void share(Activity activity, ShareContent content, ShareBusinessListener listener) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = (content.title == null ? "" : content.title + " ") + (content.url == null ? "" : content.url);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(content.title, text));
        }
        if (listener != null) {
            listener.onShare(content, ShareTargetType.Share2Copy);
            Map<String, String> result = new HashMap<>();
            result.put("ret", "copied");
            listener.onFinished(result);
        }
    }
}
