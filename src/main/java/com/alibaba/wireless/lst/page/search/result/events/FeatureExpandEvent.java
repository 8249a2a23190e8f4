/*
 * Event carrying a filter group and whether it should expand.
 */
package com.alibaba.wireless.lst.page.search.result.events;

import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

public class FeatureExpandEvent {
    public SNBusinessResult snBusinessResult;
    public SNBusinessResult.SNItem snItem;
    public boolean expand;

    /**
     * snItem is left null here and must be set separately if a receiver reads it.
     */
    public FeatureExpandEvent(SNBusinessResult result, boolean expand) {
        this.snBusinessResult = result;
        this.expand = expand;
    }
}
