/*
 * Holds the shared log tag, the strategy type and offer source names, and the default offer limit
 * count.
 */
package lst.wireless.alibaba.com.cart;

public class Constant {
    public static final String TAG = "AddCartComponent";

    /**
     * Package-private, so only classes in this package can read these names.
     */
    static class StrategyType {
        static final String MERGE        = "merge";
        static final String OVERWRITTEN  = "overwritten";
        static final String REFRESH      = "refresh";
    }

    static class OfferSource {
        static final String REQUEST  = "request";
        static final String RESPONSE = "response";
    }

    public static final int Default_Offer_LimitCount = -2;
}
