package com.alibaba.wireless.lst.screenshot;

import java.util.Map;

/**
 * A screen that can be shared from a screenshot: what to share, which url params to encrypt,
 * and whether the url is shortened first.
 */
public interface IScreenShotShare {
    String shareInfo();

    Map<String, String> getNeedEncryptParams();

    boolean needConvertToShortUrl();
}
