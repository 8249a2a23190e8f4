/*
 * Bus message carrying the offers to add to the cart; DXAddCargoEventHandler publishes it.
 */
package com.alibaba.wireless.lst.page.sku.event;

import java.util.Collection;

public class AddCargoEvent {

    public Collection<Object> offers;

    public AddCargoEvent(Collection<Object> offers) {
        this.offers = offers;
    }

}
