/*
 * Offer data bound into add-to-cart views and parsed from JSON by its public fields, plus the
 * CartState value that reports each add-to-cart outcome.
 */
package lst.wireless.alibaba.com.cart.ui;

import rx.functions.Action2;

public class Offer extends PojoParent{
    public String id;
    public String skuId;
    public String specId;
    public String itemInfo;
    public String pvid;
    public String userInfo;
    public String lstBuyScale;
    public String unit;
    /**
     * 限购数量
     */
    public int limitCount = -1;
    /**
     * 最小起订量
     */
    public int quantityBegin;
    /**
     * 回调接口，目前用来处理过程中遇到的结果反馈工作
     */
    public volatile Action2<CartState, String> cartStateChangeAction;

    /**
     * Outcome of one add-to-cart call. On success, count is the requested quantity and success is
     * true; on failure, count falls back to the last accepted quantity and revert is true. loading
     * is false in both cases.
     */
    public static class CartState{
        public boolean loading;
        public boolean success;
        public int count;

        /**
         * 是否回退状态，true表示回退了某一步骤
         */
        public boolean revert;
    }
}
