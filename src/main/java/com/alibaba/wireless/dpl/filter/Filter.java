package com.alibaba.wireless.dpl.filter;

/**
 * One option of a filter panel.
 */
public interface Filter {
    String filterText();

    boolean isSelected();

    void setSelected(boolean selected);
}
