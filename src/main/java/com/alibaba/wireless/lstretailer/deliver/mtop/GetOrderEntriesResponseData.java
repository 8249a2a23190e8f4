/*
 * Order entries split into two groups, wss and wbr, each mapping a string key to entry lists, with
 * a separate count per group.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetOrderEntriesResponseData implements IMTOPDataObject {
    private HashMap<String, List<OrderEntryItemModel>> wssGroup;
    private HashMap<String, List<OrderEntryItemModel>> wbrGroup;

    /**
     * The counts are stored doubles, not derived from the maps in this class, so nothing here
     * keeps them in step with the list sizes.
     */
    private double wbrCount;

    private double wssCount;

    public HashMap<String, List<OrderEntryItemModel>> getWssGroup() {
        return wssGroup;
    }

    public void setWssGroup(HashMap<String, List<OrderEntryItemModel>> wssGroup) {
        this.wssGroup = wssGroup;
    }

    public HashMap<String, List<OrderEntryItemModel>> getWbrGroup() {
        return wbrGroup;
    }

    public void setWbrGroup(HashMap<String, List<OrderEntryItemModel>> wbrGroup) {
        this.wbrGroup = wbrGroup;
    }

    public double getWbrCount() {
        return wbrCount;
    }

    public void setWbrCount(double wbrCount) {
        this.wbrCount = wbrCount;
    }

    public double getWssCount() {
        return wssCount;
    }

    public void setWssCount(double wssCount) {
        this.wssCount = wssCount;
    }
}
