/*
 * Selects a share implementation for a target platform and drives one share through it.
 * getShareInstance builds a Config from the platform's app key and only handles the WeChat friend
 * sub-platform, tagging the share URL on the way. share fills in a missing title and description
 * on the same ShareParams, prepares any thumbnail bitmap and calls the matching IShare method. It
 * then notifies the global share listener and calls ShareFactory.destroy. The bitmap helpers below
 * decode image files within a size bound and render drawables into bitmaps.
 */
package com.alibaba.wireless.mmc.share_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class ShareTool {

    public static IShare getShareInstance(Context context, ShareParams shareParams, ShareSDKProxy.PlatformInfo platformInfo) {
        // A null platform or context yields null, as does any sub-platform other than WX_SESSION.
        if (platformInfo == null || context == null) {
            return null;
        }
        Config config = new Config(context, platformInfo.appKey);
        switch (platformInfo.subPlatform) {
            case WX_SESSION://好友
                if (shareParams != null) {
                    // Mutates the caller's ShareParams: a tracelog query parameter is added to the
                    // URL unless the URL is empty or already has one.
                    shareParams.url = Utils.appendTraceLog(shareParams.url, "__share__wxfriend");
                }
                return ShareFactory.createShareInstance(ShareFactory.Scene.WX_SESSION, config);
            default:
                return null;
        }
    }

    public static void share(final Context context, final IShare shareInstance, final ShareParams shareParams, ShareSDKProxy.PlatformInfo platformInfo) {
        // With a null instance or null params nothing happens, not even the listener or destroy
        // call. Missing title and description are written back into shareParams, so the listener
        // below sees the filled-in values.
        if (shareInstance != null && shareParams != null) {
            if (shareParams.shareType == ShareParams.ShareType.TEXT) {
                if (TextUtils.isEmpty(shareParams.title)) {
                    shareParams.title = shareParams.text;
                }
                if (TextUtils.isEmpty(shareParams.description)) {
                    shareParams.description = shareParams.text;
                }
                shareInstance.shareText(shareParams.title, shareParams.description, shareParams.text, shareParams.shareKey);
            } else if (shareParams.shareType == ShareParams.ShareType.WEB_PAGE) {
                if (TextUtils.isEmpty(shareParams.title)) {
                    shareParams.title = shareParams.url;
                }
                if (TextUtils.isEmpty(shareParams.description)) {
                    shareParams.description = shareParams.url;
                }
                // The thumbnail file is decoded within these resource sizes; with no thumbPath the
                // app's launcher icon is rendered instead, at its own intrinsic size.
                int width = context.getResources().getDimensionPixelSize(R.dimen.share_sdk_thumb_width);
                int height = context.getResources().getDimensionPixelSize(R.dimen.share_sdk_thumb_height);
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(shareParams.thumbPath)) {
                    bitmap = safeDecodeBitmap(shareParams.thumbPath, width, height);
                } else {
                    bitmap = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
                }
                // A thumb file that cannot be decoded gives null, and then the web page is not
                // shared at all. The bitmap is recycled as soon as shareWebpage returns, so the
                // share implementation must not keep it.
                if (bitmap != null) {
                    shareInstance.shareWebpage(shareParams.title, shareParams.description, bitmap, shareParams.url, shareParams.shareKey);
                    bitmap.recycle();
                }
            } else if (shareParams.shareType == ShareParams.ShareType.IMAGE) {
                shareInstance.shareImage(shareParams.title, shareParams.description, shareParams.imagePath, shareParams.shareKey);
            } else if (shareParams.shareType == ShareParams.ShareType.MINI_PROGRAM) {
                // Phenix loads the thumbnail asynchronously; the listener call and
                // ShareFactory.destroy below do not wait for it, so the mini-program share can
                // happen after them.
                if (!TextUtils.isEmpty(shareParams.thumbPath)) {
                    Phenix.instance()
                            .load(shareParams.thumbPath)
                            .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent succEvent) {
                                    // Only a final, non-intermediate image is used; an
                                    // intermediate or empty event falls back to the bundled
                                    // default image. Unlike the fallback path, this bitmap is not
                                    // recycled here.
                                    if (succEvent.getDrawable() != null && !succEvent.isIntermediate()) {
                                        Bitmap bitmap = succEvent.getDrawable().getBitmap();
                                        if (bitmap != null) {
                                            shareInstance.shareMiniProgram(shareParams, bitmap);
                                        }
                                    } else {
                                        shareMiniProgram(context, shareInstance, shareParams);
                                    }
                                    return true;
                                }
                            })
                            .failListener(new IPhenixListener<FailPhenixEvent>() {
                                @Override
                                public boolean onHappen(FailPhenixEvent failEvent) {
                                    // A failed load also falls back to the default image, so the
                                    // mini program is still shared.
                                    shareMiniProgram(context, shareInstance, shareParams);
                                    return false;
                                }
                            })
                            .fetch();
                } else {
                    shareMiniProgram(context, shareInstance, shareParams);
                }
            }
            ShareSDK.OnShareListener shareListener = ShareSDK.getOnShareListener();
            if (shareListener != null && platformInfo != null) {
                shareListener.onShared(platformInfo.subPlatform, shareParams.title, shareParams.description, shareParams.text, shareParams.url, shareParams.thumbPath, shareParams.imagePath, shareParams.extra);
            }
            ShareFactory.destroy();
        }
    }

    /**
     * Renders the bundled default image, shares it as the mini-program thumbnail and recycles it
     * afterwards.
     */
    private static void shareMiniProgram(Context context, IShare shareInstance, ShareParams shareParams) {
        Bitmap bitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.wx_share_default_img));
        if (bitmap != null) {
            shareInstance.shareMiniProgram(shareParams, bitmap);
            bitmap.recycle();
        }
    }

    /**
     * The bitmap takes the drawable's intrinsic size; drawables without one report -1, which
     * Bitmap.createBitmap rejects. Non-opaque drawables get ARGB_8888, opaque ones the smaller
     * RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        // Filling white before drawing makes transparent areas of the drawable come out white.
        canvas.drawColor(0xffffffff);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Decodes in two passes: the first reads only the image bounds, the second decodes with a
     * power-of-two subsample chosen from them. Returns null for a null path or non-positive
     * bounds, or when the file cannot be decoded. RGB_565 drops any alpha channel.
     */
    public static Bitmap safeDecodeBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null || maxWidth <= 0 || maxHeight <= 0)
            return null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Uses outWidth and outHeight from a bounds-only decode and doubles the sample size while both
     * halved dimensions still reach their bounds, so the decoded image never drops below either
     * bound. Example: 1000x800 with bounds 200x150 gives halves 500 and 400. Size 1 passes, 2
     * passes (250 and 200), 4 fails (125 < 200), so 4 is returned and the image decodes at
     * 250x200. An image already within bounds keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > maxHeight || width > maxWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= maxHeight && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
