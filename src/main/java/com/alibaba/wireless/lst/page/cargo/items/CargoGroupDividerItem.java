/*
 * Reuses the trade page's group divider item as is, but inflates the cargo page's own divider
 * layout.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import com.alibaba.wireless.lst.page.trade.items.GroupDividerItem;
import com.alibaba.wireless.lst.page.category.R;

public class CargoGroupDividerItem extends GroupDividerItem {

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_group_divider_item;
    }
}
