/*
 * Callback fired when an order entry's selection changes, passing the entry and its new selected
 * state.
 */
package com.alibaba.wireless.lstretailer.deliver.listener;

import com.alibaba.wireless.lstretailer.deliver.mtop.model.OrderEntryItemModel;

public interface OnSelectStateChangedListener {

    void onSelectStateChangedListener(OrderEntryItemModel itemModel, boolean selected);

}
