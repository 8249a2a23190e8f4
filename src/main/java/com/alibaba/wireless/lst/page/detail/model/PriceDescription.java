package com.alibaba.wireless.lst.page.detail.model;

/**
 * Orange config "detail_price_description_v2": the price explanation image and its aspect ratio.
 */
public class PriceDescription {
    private String url;
    private String ratio;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
