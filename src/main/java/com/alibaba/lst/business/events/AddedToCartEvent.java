/*
 * Carries an add-to-cart notice with a time value and either one offer id or a list of ids. The
 * constructor that is not used leaves the other field null.
 */
package com.alibaba.lst.business.events;

import android.graphics.Bitmap;

import java.util.List;

public class AddedToCartEvent {

    /**
     * Neither constructor sets bitmap or startLocation; whoever posts the event fills them in.
     */
    public Bitmap bitmap;

    public int[] startLocation;

    public String offerId;
    public List<String> offerIdList;

    public long mills;

    public AddedToCartEvent(long mills, String offerId) {
        this.offerId = offerId;
        this.mills = mills;
    }

    public AddedToCartEvent(long mills, List<String> offerIdList) {
        this.offerIdList = offerIdList;
        this.mills = mills;
    }

}
