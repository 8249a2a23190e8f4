/*
 * Resolves a share implementation for a registered sub-platform and sends ShareParams through it,
 * choosing text, webpage or image content. It then reports to the share listener and tears down
 * the cached shares. The bitmap helpers build the webpage thumbnail either from a file, decoded
 * with power-of-two subsampling to bound memory, or from the app icon.
 */
package com.alibaba.wireless.mmc.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.wireless.lst.mmc_share.R;

public class ShareTool {

    public static IShare getShareInstance(Context context, ShareParams params, ShareSDKProxy.PlatformInfo pi) {
        if(pi == null || context == null) return null;

        Config config = new Config(context, pi.appKey);

        IShare share = null;
        switch (pi.subPlatform) {
            case WX_SESSION:
                if(params != null) {
                    // Adds a tracelog query parameter unless the url already has one, mutating the
                    // caller's params before they are shared.
                    params.url = Utils.appendTraceLog(params.url, "__share__wxfriend");
                }
                share = ShareFactory.createShareInstance(ShareFactory.Scene.WX_SESSION, config);
                break;
        }
        return share;
    }


    public static void share(Context context, IShare share, ShareParams params, ShareSDKProxy.PlatformInfo pi) {
        if(share == null || params == null) return;

        // Content is chosen by priority: non-empty text wins over url, and url over imagePath. An
        // empty title or description is filled from the chosen text or url, so text and url both
        // set sends only the text.
        if (!TextUtils.isEmpty(params.text)) {
            if(TextUtils.isEmpty(params.title)) {
                params.title = params.text;
            }
            if(TextUtils.isEmpty(params.description)) {
                params.description = params.text;
            }

            share.shareText(params.title, params.description, params.text, params.shareKey);
        } else if (!TextUtils.isEmpty(params.url)) {
            if(TextUtils.isEmpty(params.title)) {
                params.title = params.url;
            }
            if(TextUtils.isEmpty(params.description)) {
                params.description = params.url;
            }

            Bitmap bitmap = null;
            int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.share_sdk_thumb_size);
            if(!TextUtils.isEmpty(params.thumbPath)) {
                bitmap = safeDecodeBitmap(params.thumbPath, thumbSize, thumbSize);
            } else {
                bitmap = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
            }

            if(bitmap != null) {
                share.shareWebpage(params.title, params.description, bitmap, params.url, params.shareKey);
                // Safe to recycle here because WXShare.share has already compressed the bitmap
                // into thumbnail bytes.
                bitmap.recycle();
            }
        } else if(!TextUtils.isEmpty(params.imagePath)) {
            share.shareImage(params.title, params.description, params.imagePath, params.shareKey);
        }

        // onShared fires after every branch, even when no content field was set or a share call
        // returned false.
        ShareSDK.OnShareListener listener = ShareSDK.getOnShareListener();
        if(listener != null && pi != null) {
            listener.onShared(pi.subPlatform, params.title, params.description, params.text, params.url, params.thumbPath, params.imagePath, params.extra);
        }

        // The next share or incoming intent re-creates and re-registers the share.
        ShareFactory.destroy();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        // Opaque drawables use RGB_565 to halve memory, others keep alpha with ARGB_8888. The
        // canvas is filled white first, so transparent areas end up white.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap safeDecodeBitmap(String pathName, int reqWidth, int reqHeight) {

        if (pathName == null || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads outWidth and outHeight without allocating pixels; the second
        // pass decodes at the computed sample size.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubles while half the image divided by the size still meets the request. E.g. 1000x800
        // with request 100x100: halves are 500x400, sizes 2 and 4 give 250x200 and 125x100, so 8;
        // at 8 it gives 62x50 and stops, decoding 125x100.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
