/*
 * Holds one preset and its new checked state; the presenter copies the state onto that preset.
 */
package com.alibaba.wireless.lst.page.preset;

import com.alibaba.wireless.lst.page.preset.pojo.PurchasePreset;

public class CheckEvent {
    public PurchasePreset purchasePreset;
    public boolean checked;
}
