/*
 * Bundles offers with the interception strategy that produced them and an activity id; each
 * constructor leaves the fields it does not take as null.
 */
package lst.wireless.alibaba.com.cart;

import java.util.List;

public class OfferDataSyncEvent {

    //offerId集合
    public List<OfferIdCount>     offerIdCounts;

    //拦截的策略
    public InterceptorMtopRequestStrategy strategy;

    /**
     * Not set by any constructor; assign it directly.
     */
    public String activityId;


    public OfferDataSyncEvent() {

    }

    public OfferDataSyncEvent(InterceptorMtopRequestStrategy strategy) {
        this.strategy = strategy;
    }

    public OfferDataSyncEvent(InterceptorMtopRequestStrategy strategy, List<OfferIdCount> offerIdCounts) {
        this.strategy = strategy;
        this.offerIdCounts = offerIdCounts;
    }

}
