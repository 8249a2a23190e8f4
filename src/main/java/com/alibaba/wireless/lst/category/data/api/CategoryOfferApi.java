/*
 * Request object for the mixed offer list of one category, sent as its public fields with the API
 * name and version in the constants. Callers build it only through the nested Builder. The Builder
 * fills a single instance, and build checks that the required fields are present and fills paging
 * and sort defaults.
 */
package com.alibaba.wireless.lst.category.data.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CategoryOfferApi implements IMTOPDataObject {

    public static final String API_NAME = "mtop.lstdatacenter.category.recommend.getMixingItems";
    public static final String VERSION = "1.0";
    public static final boolean NEED_SESSION = false;
    public static final boolean NEED_ECODE = false;

    /**
     * Request parameters are the public fields; the Builder setters below write them directly.
     */
    public String sessionId;
    public String exposeInfo;
    public String clickedOffers;
    public boolean isAliWarehouse;

    public String categoryId;
    public String categoryName;
    public String categoryType;
    public String categoryLevel;
    /**
     * Filter list serialized as JSON.
     */
    public String filterInfo;

    public String sortType;

    public int pageNum;

    public int pageSize;

    public String addressCode;

    /**
     * Private so that instances come only from Builder, which applies the required-field checks
     * and defaults.
     */
    private CategoryOfferApi(){

    }

    public static class Builder {

        private static final String DEFAULT_SORT_TYPE = "recommend";
        private static final int DEFAULT_PAGE_NUM = 1;
        private static final int DEFAULT_PAGE_SIZE = 10;

        /**
         * One instance per Builder; build returns this same object, so setters called after build
         * still change the returned request.
         */
        private CategoryOfferApi data = new CategoryOfferApi();

        public Builder sessionId(String sessionId) {
            data.sessionId = sessionId;
            return this;
        }

        public Builder exposeInfo(String exposeInfo) {
            data.exposeInfo = exposeInfo;
            return this;
        }

        public Builder clickedOffers(String clickedOffers) {
            data.clickedOffers = clickedOffers;
            return this;
        }

        public Builder isAliWarehouse(boolean isAliWarehouse) {
            data.isAliWarehouse = isAliWarehouse;
            return this;
        }

        public Builder categoryId(String categoryId) {
            data.categoryId = categoryId;
            return this;
        }

        public Builder categoryName(String categoryName) {
            data.categoryName = categoryName;
            return this;
        }

        public Builder categoryType(String categoryType) {
            data.categoryType = categoryType;
            return this;
        }

        public Builder categoryLevel(String categoryLevel) {
            data.categoryLevel = categoryLevel;
            return this;
        }

        /**
         * Stored as a JSON string, e.g. a list of two filter objects becomes one "[{...},{...}]"
         * text field.
         */
        public Builder filterInfo(List filterInfoList) {
            data.filterInfo = JSON.toJSONString(filterInfoList);
            return this;
        }

        public Builder sortType(String sortType) {
            data.sortType = sortType;
            return this;
        }

        public Builder pageNum(int pageNum) {
            data.pageNum = pageNum;
            return this;
        }

        public Builder pageSize(int pageSize) {
            data.pageSize = pageSize;
            return this;
        }

        public Builder addressCode(String addressCode) {
            data.addressCode = addressCode;
            return this;
        }

        /**
         * An empty or null categoryId or categoryType throws NullPointerException; the other text
         * fields may stay null.
         */
        public CategoryOfferApi build() {
            if (TextUtils.isEmpty(data.categoryId)) {
                throw new NullPointerException("categoryId can not be null !");
            }
            if (TextUtils.isEmpty(data.categoryType)) {
                throw new NullPointerException("categoryType can not be null !");
            }
            // Zero counts as unset: pageSize 0 becomes 10 and pageNum 0 becomes 1, while negative
            // values pass through unchanged.
            if (data.pageSize == 0) {
                data.pageSize = DEFAULT_PAGE_SIZE;
            }
            if (data.pageNum == 0) {
                data.pageNum = DEFAULT_PAGE_NUM;
            }
            // A null or empty sort type becomes "recommend".
            if (TextUtils.isEmpty(data.sortType)) {
                data.sortType = DEFAULT_SORT_TYPE;
            }

            return data;
        }

    }
}
