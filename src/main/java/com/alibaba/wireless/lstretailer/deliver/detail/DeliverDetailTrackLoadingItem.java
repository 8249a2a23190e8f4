package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.wireless.lstretailer.deliver.R;

public class DeliverDetailTrackLoadingItem extends DeliverDetailTrackHeadItem {
    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_loading_track_tip;
    }
}
