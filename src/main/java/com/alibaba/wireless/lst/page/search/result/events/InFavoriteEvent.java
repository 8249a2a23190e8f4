/*
 * Event telling listeners whether the given offer is now in favorites or removed from them.
 */
package com.alibaba.wireless.lst.page.search.result.events;

public class InFavoriteEvent {
    public String offerId;
    public Boolean inFavorite;

    public InFavoriteEvent(String offerId, Boolean inFavorite) {
        this.offerId = offerId;
        this.inFavorite = inFavorite;
    }
}
