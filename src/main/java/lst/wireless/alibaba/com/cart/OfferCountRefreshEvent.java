/*
 * Asks OfferDataStorageManager to update its offer counts: with overWrittenLocalCache set the
 * whole table is replaced, otherwise the listed offers are merged.
 */
package lst.wireless.alibaba.com.cart;

import java.util.List;

public class OfferCountRefreshEvent {
    public boolean refresh = false;

    // native/h5
    public String sourceFrom = "native";

    //offerId集合
    public List<OfferIdCount> offerIdCounts;

    /**
     * Not set by any constructor; the store passes it on as the change event's id.
     */
    public String activityId;

    /**
     * In a merge, adds each quantity to the stored one instead of replacing it.
     */
    public boolean delta = false;

    // 是否做一个整表的覆盖
    public boolean overWrittenLocalCache = false;


    public OfferCountRefreshEvent(List<OfferIdCount> offerIdCounts) {
        this.offerIdCounts = offerIdCounts;
    }

    public OfferCountRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public OfferCountRefreshEvent(boolean delta, boolean overWrittenLocalCache, List<OfferIdCount> offerIdCounts) {
        this.delta = delta;
        this.overWrittenLocalCache = overWrittenLocalCache;
        this.offerIdCounts = offerIdCounts;

    }

    public OfferCountRefreshEvent(boolean refresh, String sourceFrom, boolean delta, boolean overWrittenLocalCache, List<OfferIdCount> offerIdCounts) {
        this.refresh = refresh;
        this.sourceFrom = sourceFrom;
        this.delta = delta;
        this.overWrittenLocalCache = overWrittenLocalCache;
        this.offerIdCounts = offerIdCounts;
    }
}
