/*
 * Turns an image reference string from a mini app into a Bitmap. Each reference is sorted by
 * prefix against the app's "onlineHost" start parameter. Internal references are read
 * synchronously through the resource load extension point bound to the app, then decoded. Web and
 * base64 references go to the image proxy, which reports back through its listener. Null or empty
 * input, or a null app, makes the callback receive null at once.
 */
package com.alibaba.triver.triver_render.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.triver.kit.api.proxy.IImageProxy;

public class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * ONLINE and BASE64 take the same path in loadImage. Only INTERNAL is handled separately.
     */
    public enum ResourceType {
        ONLINE,
        BASE64,
        INTERNAL
    }

    /**
     * onFinish receives null whenever no bitmap could be produced.
     */
    public abstract static class ImageCallback {
        public abstract void onFinish(Bitmap bitmap);
    }

    public static void loadImage(App app, String value, final ImageCallback callback) {
        if (app != null && value != null && !value.isEmpty()) {
            Bundle params = app.getStartParams();
            String onlineHost = BundleUtils.getString(params, "onlineHost");

            ResourceType resourceType = getResourceType(value, onlineHost);
            if (resourceType == ResourceType.INTERNAL) {
                // Internal images are loaded and decoded on the caller's thread, and the callback
                // runs before loadImage returns.
                callback.onFinish(getInternalBitmap(app, value));
                return;
            }
            // Both web URLs and base64 strings are passed unchanged to the image proxy, with no
            // extra options.
            RVProxy.get(IImageProxy.class).loadImage(value, null, new IImageProxy.ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    // If the drawable is missing or not a BitmapDrawable, the callback gets null.
                    try {
                        Bitmap bitmap = drawable instanceof BitmapDrawable
                                ? ((BitmapDrawable) drawable).getBitmap() : null;
                        // The try also swallows any exception thrown by the caller's callback.
                        callback.onFinish(bitmap);
                    } catch (Throwable t) {
                        //ignore
                    }
                }
            });
            return;
        }
        callback.onFinish(null);
    }

    public static Bitmap getInternalBitmap(App app, String value) {
        if (app == null || value == null || value.isEmpty()) {
            return null;
        }
        Bundle params = app.getStartParams();
        String onlineHost = BundleUtils.getString(params, "onlineHost");

        String filePath = value;
        // A reference without the host prefix is treated as relative to it. Host H and "img/a.png"
        // become H combined with "img/a.png" by FileUtils.combinePath.
        if (!value.startsWith(onlineHost)) {
            filePath = FileUtils.combinePath(onlineHost, value);
        }
        ResourceLoadPoint loadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(app).create();
        Resource resource = loadPoint.load(
                ResourceLoadContext.newBuilder()
                        .originUrl(filePath)
                        .build());
        if (resource != null) {
            byte[] bytes = resource.getBytes();
            // decodeByteArray returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }


    /**
     * 判断资源属性
     *
     * @param value      图片Url
     * @param onlineHost 内外网标记
     * @return 资源类型 二进制数据/内资源/公网资源
     */
    public static ResourceType getResourceType(String value, String onlineHost) {
        // The order of checks matters. A web URL under the host is INTERNAL because the host check
        // comes first. Anything unmatched, such as a relative path like "img/a.png", also falls
        // through to INTERNAL. A string counts as BASE64 only when ImageUtil.isBase64Url accepts
        // it.
        if (value.startsWith(onlineHost)) {
            return ResourceType.INTERNAL;
        }
        if (value.startsWith("https:") || value.startsWith("http:")) {
            return ResourceType.ONLINE;
        }
        if (ImageUtil.isBase64Url(value)) {
            return ResourceType.BASE64;
        }
        return ResourceType.INTERNAL;
    }
}
