/*
 * Holds one offer's id, quantity, ordering priority and optional checked flag; ordering uses
 * priority alone, while equality uses only the id and the quantity.
 */
package lst.wireless.alibaba.com.cart;

import android.text.TextUtils;

public class OfferIdCount implements Comparable<OfferIdCount> {
    public String offerId;

    public int quantity;

    public int priority;

    public Boolean checked;

    public OfferIdCount() {
    }

    public OfferIdCount(String offerId, int quantity, int priority) {
        this.offerId = offerId;
        this.quantity = quantity;
        this.priority = priority;
    }

    /**
     * Orders by ascending priority, with equal priorities comparing as 0, and a null argument
     * sorts after this entry. For example, priority 1 against priority 3 gives -1.
     */
    @Override
    public int compareTo(OfferIdCount offerIdCount) {
        if (offerIdCount == null) {
            return -1;
        }
        if (this.priority == offerIdCount.priority) {
            return 0;
        }
        return (this.priority >= offerIdCount.priority) ? 1 : -1;
    }

    /**
     * Priority and checked are ignored, so two entries with the same id and quantity are equal
     * whatever their priority. hashCode is built from the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OfferIdCount that = (OfferIdCount) o;
        return this.quantity != that.quantity || !TextUtils.equals(this.offerId, that.offerId) ? false : true;
    }

    @Override
    public int hashCode() {
        int result = this.offerId != null ? this.offerId.hashCode() : 0;
        return 31 * result + this.quantity;
    }
}
