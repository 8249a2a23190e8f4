package lst.wireless.alibaba.com.cart;

/**
 * Published after stored offer counts change, carrying the activity id of the refresh that caused
 * it.
 */
public class OfferCountChangeEvent {
    public String seqId;

    public OfferCountChangeEvent(String seqId) {
        this.seqId = seqId;
    }
}
