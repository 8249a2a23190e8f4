/*
 * Static track-list row that shows the end-of-track layout, with head-item equality.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.wireless.lstretailer.deliver.R;

public class DeliverDetailTrackEndItem extends DeliverDetailTrackHeadItem {
    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_track_end_item;
    }
}
