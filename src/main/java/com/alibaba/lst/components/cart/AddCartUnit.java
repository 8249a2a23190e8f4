/*
 * Holds one cart request plus its moq and multiple values; AddCartRequest carries the fields that
 * AddCartPresenterImpl sends to AddCartApi and the previous quantity used to roll back on failure.
 */
package com.alibaba.lst.components.cart;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;

public class AddCartUnit {
    public int moq = 1;
    public int multiple;
    public AddCartRequest request;

    public static class AddCartRequest {
        public String offerId;
        public String skuId;
        public String specId;
        public Integer delta = 0;
        public Integer quantity = 0;
        public Offer offer;
        public JSONObject jsonObject;
        public Integer lastRequestedNum = 0;
        public AddCartRequest(){
        }

        /**
         * Copies every field except jsonObject, which stays null in the copy; the offer reference
         * is shared, not duplicated.
         */
        public AddCartRequest(AddCartRequest addCartRequest) {
            this.offerId = addCartRequest.offerId;
            this.skuId = addCartRequest.skuId;
            this.specId = addCartRequest.specId;
            this.delta = addCartRequest.delta;
            this.quantity = addCartRequest.quantity;
            this.offer = addCartRequest.offer;
            this.lastRequestedNum = addCartRequest.lastRequestedNum;
        }

        /**
         * Keys a request by offer and SKU, for example 12:34; a null part appears as null.
         */
        public String getId() {
            return String.format("%s:%s", String.valueOf(offerId), String.valueOf(skuId));
        }
    }
}
