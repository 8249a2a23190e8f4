// Stand-in for the Taobao image-strategy URL decider (outside SDK, not fetched): with no image CDN here, URLs are
// not rewritten for size.
package com.taobao.tao.util;

public class ImageStrategyDecider {
    public static String decideUrl(String url, Integer width, Integer height, Object config) {
        return url;
    }
}
