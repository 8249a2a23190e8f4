/*
 * Wrapper for the offer-detail reply. The loader emits data, whose model field holds the parsed
 * Offer.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.wireless.lst.page.sku.model.Offer;

/**
 * 获取商品详情
 */
public class GetDetailResponse {

    public Model data;

    public static class Model {

        public String errorCode;
        public String errorMsg;
        public Offer model;

    }
}
