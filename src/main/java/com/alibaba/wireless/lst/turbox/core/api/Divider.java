package com.alibaba.wireless.lst.turbox.core.api;

import com.alibaba.wireless.lst.turbox.core.component.RootContainer;

import java.util.List;

/** A separator; after each bind it may hide itself or a neighbour, given all components in order. */
public interface Divider {
    void adjust(List<RootContainer.ComponentInfo> list, int index);
}
