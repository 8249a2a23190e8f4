/*
 * Event carrying a package's goods entries; the constructor replaces the default empty list with
 * whatever list it is given, which may be null.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.wireless.lstretailer.deliver.detail.model.OrderEntry;

import java.util.LinkedList;
import java.util.List;

public class DeliverDetailPackageExpandEvent {

    public List<OrderEntry> mOrderEntryList = new LinkedList<>();

    public DeliverDetailPackageExpandEvent(List<OrderEntry> orderEntryList) {
        this.mOrderEntryList = orderEntryList;
    }
}
