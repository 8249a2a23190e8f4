/*
 * Plain divider row between cart groups that reuses GroupDividerItem and only supplies the cart's
 * divider layout.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import com.alibaba.wireless.lst.page.trade.items.GroupDividerItem;
import com.alibaba.wireless.lst.page.category.R;

public class CargoGroupDividerItem extends GroupDividerItem {
    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_group_divider_item;
    }
}
