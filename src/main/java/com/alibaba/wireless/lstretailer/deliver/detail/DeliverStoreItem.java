package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.wireless.dpl.filter.Filter;

/**
 * Selectable filter entry naming one warehouse; index is its position in the presenter's list,
 * which selectDeliverStoreIndex expects back.
 */
public class DeliverStoreItem implements Filter {
    public String mStoreName;
    public boolean mSelected;
    /**
     * Kept separate from the selection flag so the entry can be mapped back to its warehouse after
     * the user picks it.
     */
    public int index;
    public DeliverStoreItem(String storeName, boolean selected, int i) {
        mStoreName = storeName;
        mSelected = selected;
        index = i;
    }

    @Override
    public String filterText() {
        return mStoreName;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
