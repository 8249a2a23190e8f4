/*
 * Small static helpers for the share code: JPEG encoding of bitmaps, dp-to-pixel conversion,
 * clipboard copying, and adding a query parameter to a URL without disturbing its existing query
 * or fragment.
 */
package com.alibaba.wireless.mmc.share_sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class Utils {

    /**
     * Encodes at JPEG quality 100; JPEG keeps no alpha channel.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        return bitmap2Bytes(bitmap, 100);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        int px = Math.round(dp * scale);
        return px;
    }

    /**
     * 把内容copy到剪切版中
     * @param context
     * @param text
     */
    public static void copyText(Context context, String text) {
        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipboardManager != null) {
            // The text doubles as the clip's label.
            ClipData clipData = ClipData.newPlainText(text, text);
            mClipboardManager.setPrimaryClip(clipData);
        }
    }


    public static String appendTraceLog(String url, String traceLog) {
        return appendParam(url, "tracelog", traceLog);
    }

    public static String appendParam(String url, String key, String value) {
        // The URL comes back unchanged when any argument is empty, when the key is already
        // present, or when the rebuilt URI is invalid.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String oldValue = uri.getQueryParameter(key);
        if (oldValue != null) {
            return url;
        }
        String newQuery = key + "=" + value;
        String query = uri.getEncodedQuery();
        URI newUri;
        try {
            newUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), newQuery,
                    uri.getFragment());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return url;
        }
        if (query != null) {
            return Uri.parse(newUri.toString()).buildUpon()
                    .encodedQuery(query + "&" + newUri.getRawQuery()).build().toString();
        }
        return newUri.toString();
    }
}
