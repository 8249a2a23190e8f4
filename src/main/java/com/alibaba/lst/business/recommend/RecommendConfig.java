package com.alibaba.lst.business.recommend;

/**
 * Per-scene choices of the recommend list ("guess you like").
 */
public class RecommendConfig {

    /**
     * The detail page's recommend list sits inside the detail page, so it gets no closing row.
     */
    public static boolean needRecommendBottomItem(String scene) {
        return !"RECOMMEND_DETAIL".equals(scene);
    }

    /**
     * Recommended offers can be put into the cart from every list.
     */
    public static boolean needAddCart(String from) {
        return true;
    }
}
