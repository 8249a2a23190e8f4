/*
 * Immutable event pairing an updated Model with the cartId of the cart entry it belongs to.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

import com.alibaba.wireless.lst.page.newcargo.data.Model;

public class CargoItemUpdatedEvent {
    public final Model model;
    public final String cartId;

    public CargoItemUpdatedEvent(Model model, String cartId) {
        this.model = model;
        this.cartId = cartId;
    }
}
