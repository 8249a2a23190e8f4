package com.alibaba.wireless.lst.page.newcargo.items;

import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * A cart row that belongs to a section: it keeps the header (group or brief header) it hangs under.
 */
public abstract class BaseCargoSectionableItem extends BaseCargoItem implements ISectionable<FlexibleViewHolder, IHeader> {

    private IHeader header;

    public BaseCargoSectionableItem(IHeader header) {
        this.header = header;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }
}
