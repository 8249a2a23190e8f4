package lst.wireless.alibaba.com.cart;

import java.util.List;

/**
 * Carries a checked flag that applies to a list of offers.
 */
public class OfferCheckStatusUpdateEvent {

    public boolean checked;

    public List<OfferIdCount> offers;

}
