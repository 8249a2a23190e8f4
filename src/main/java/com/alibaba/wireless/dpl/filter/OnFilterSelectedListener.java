package com.alibaba.wireless.dpl.filter;

/**
 * Told what the user picked in a filter panel; a true answer closes the panel.
 */
public abstract class OnFilterSelectedListener {

    public void onFilterTabSelected(String tab) {
    }

    public boolean onFilterGroupSelected(Filter group) {
        return false;
    }

    public boolean onFilterChildSelected(Filter group, Filter child) {
        return false;
    }
}
