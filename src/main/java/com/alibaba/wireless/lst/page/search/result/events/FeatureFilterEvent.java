/*
 * Event pairing a filter group with one chosen item from it, both exposed as public mutable
 * fields.
 */
package com.alibaba.wireless.lst.page.search.result.events;

import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

public class FeatureFilterEvent {
    public SNBusinessResult snBusinessResult;
    public SNBusinessResult.SNItem snItem;

    public FeatureFilterEvent(SNBusinessResult snBusinessResult, SNBusinessResult.SNItem item) {
        this.snBusinessResult = snBusinessResult;
        this.snItem = item;
    }
}
