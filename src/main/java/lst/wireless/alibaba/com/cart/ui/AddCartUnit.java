/*
 * Holds the data for one add-to-cart action: order constraints (a minimum of 1 by default, plus a
 * multiple) and the request that AddCartPresenterImpl sends. The request carries the last quantity
 * the server accepted, which is used for rollback on failure.
 */
package lst.wireless.alibaba.com.cart.ui;

import com.alibaba.fastjson.JSONObject;

public class AddCartUnit {
    public int moq = 1;
    public int multiple;
    public AddCartRequest request;

    public static class AddCartRequest {
        public JSONObject jsonObject;
        public String offerId;
        public String skuId;
        public String specId;
        public Integer delta = 0;
        public Integer quantity = 0;
        public Offer offer;
        public Integer lastRequestedSuccessNum = 0;

        public AddCartRequest(){

        }

        /**
         * Copies every field except jsonObject, which stays null in the copy; the Offer reference
         * is shared rather than cloned.
         */
        public AddCartRequest(AddCartRequest origin){
            this.offerId = origin.offerId;
            this.skuId = origin.skuId;
            this.specId = origin.specId;
            this.delta = origin.delta;
            this.quantity = origin.quantity;
            this.offer = origin.offer;
            this.lastRequestedSuccessNum = origin.lastRequestedSuccessNum;
        }

        /**
         * 返回唯一标识当前请求的ID
         */
        public String getId(){
            // String.valueOf turns a null id into "null", so an offer with no sku gives an id such
            // as "123:null".
            return String.format("%s:%s", String.valueOf(offerId), String.valueOf(skuId));
        }
    }
}
