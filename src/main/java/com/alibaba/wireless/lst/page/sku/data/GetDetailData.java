/*
 * Request payload that GetDetailLoader serializes to JSON and stores in GetDetailApi.jsonData.
 */
package com.alibaba.wireless.lst.page.sku.data;

public class GetDetailData {

    public String offerId;

    public String sourceScene;
}
