/*
 * Plain snapshot of a page's URLs, title, POST flag, scale and opaque bytes, created empty or
 * restored from a Bundle written with the same keys.
 */
package com.uc.webkit.impl;

import android.os.Bundle;

final class PageState {
    public String url;
    public String originalUrl;
    public String title;
    public byte[] opaque;
    public boolean isPost;
    public float pageScale;

    public PageState() {
        this.pageScale = 1.0f;
    }

    /**
     * Missing keys give defaults of false, null and scale 1.0; skipOpaqueData leaves opaque null
     * even when it is stored.
     */
    private PageState(Bundle bundle, boolean skipOpaqueData) {
        isPost = bundle.getInt("IsPost", 0) != 0;
        opaque = skipOpaqueData ? null : bundle.getByteArray("Opaque");
        originalUrl = bundle.getString("OriginalUrl");
        pageScale = bundle.getFloat("PageScale", 1.0f);
        title = bundle.getString("Title");
        url = bundle.getString("Url");
    }

    /**
     * Returns null for a null bundle.
     */
    public static PageState fromBundle(Bundle bundle, boolean skipOpaqueData) {
        return bundle == null ? null : new PageState(bundle, skipOpaqueData);
    }
}
