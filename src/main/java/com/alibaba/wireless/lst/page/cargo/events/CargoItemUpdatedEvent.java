/*
 * Immutable event pairing a Model with a cart id, both set once in the constructor.
 */
package com.alibaba.wireless.lst.page.cargo.events;

import com.alibaba.wireless.lst.page.cargo.data.Model;

public class CargoItemUpdatedEvent {
    public final Model model;
    public final String cartId;

    public CargoItemUpdatedEvent(Model model, String cartId) {
        this.model = model;
        this.cartId = cartId;
    }
}
