package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.wireless.lstretailer.deliver.detail.model.OrderEntry;

/**
 * Event that carries an order entry whose offer detail should be opened.
 */
public class GotoOfferDetailEvent {
    public OrderEntry orderEntry;
    public GotoOfferDetailEvent(OrderEntry order) {
        orderEntry = order;
    }
}
