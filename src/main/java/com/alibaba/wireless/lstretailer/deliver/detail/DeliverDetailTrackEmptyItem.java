/*
 * Static track-list row that shows the empty-track layout, with head-item equality.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.wireless.lstretailer.deliver.R;

public class DeliverDetailTrackEmptyItem extends DeliverDetailTrackHeadItem {
    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_empty_track;
    }
}
