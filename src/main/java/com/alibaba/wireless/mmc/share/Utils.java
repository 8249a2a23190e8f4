/*
 * Static helpers for the share code: JPEG-compressing bitmaps to bytes, dp to pixel conversion,
 * clipboard copy, and adding one query parameter to a url while keeping its existing query and
 * fragment.
 */
package com.alibaba.wireless.mmc.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class Utils {
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        // Quality 100 is full JPEG quality; WXShare re-encodes lower when the bytes are too large.
        return bitmap2Bytes(bitmap, 100);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, int quality) {
        if(bitmap == null) return null;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return output.toByteArray();
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager != null) {
            // The text also serves as the clip's label.
            ClipData data = ClipData.newPlainText(text, text);
            clipboardManager.setPrimaryClip(data);
        }
    }

    /**
     * 增加访问日志跟踪参数
     */
    public static String appendTraceLog(String url, String traceLog) {
        return appendParam(url, "tracelog", traceLog);
    }

    public static String appendParam(String url, String paramName, String paramValue) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(paramName) || TextUtils.isEmpty(paramValue)) {
            return url;
        }

        Uri oldUri = Uri.parse(url);

        // An existing parameter of that name, even one with an empty value, wins, and the url
        // comes back unchanged.
        String oldParamValue = oldUri.getQueryParameter(paramName);
        if (oldParamValue != null) {
            return url;
        }

        // E.g. a url with query x=1 and fragment top, given tracelog=__share__wxfriend, ends as
        // ...?x=1&tracelog=__share__wxfriend#top, with the new pair going before the fragment.
        String query = Uri.encode(paramName) + "=" + Uri.encode(paramValue);
        String oldQuery = oldUri.getEncodedQuery();
        if (oldQuery != null) {
            query = oldQuery + "&" + query;
        }

        URI newUri = null;
        try {
            // The multi-argument URI constructor quotes characters that are illegal in each
            // component; the already-encoded query and fragment are appended as they are.
            newUri = new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), null, null);
        } catch (URISyntaxException e) {
            // A parse failure returns the url as it was, so sharing continues without the
            // parameter.
            e.printStackTrace();
            return url;
        }

        String fragment = oldUri.getEncodedFragment();
        // The old query was folded into query above and left out of newUri, so it appears once.
        return newUri.toString() + "?" + query + (fragment != null ? "#" + fragment : "");
    }
}
