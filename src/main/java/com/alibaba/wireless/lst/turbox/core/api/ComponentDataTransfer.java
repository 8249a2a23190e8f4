package com.alibaba.wireless.lst.turbox.core.api;

/**
 * Turns the page data into one component's data. A template names it by class in the component
 * entry's "transfer".
 */
public interface ComponentDataTransfer<C, T> {
    T transfer(Component component, C context);
}
