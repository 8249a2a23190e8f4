package com.alibaba.wireless.dpl.filter;

/**
 * A tab of a filter bar and the panel it opens.
 */
public class FilterTab {

    public enum FilterLevel {
        /** one flat list of options */
        ONLY_CHILD,
        /** groups on the left, the chosen group's options on the right */
        GROUP_AND_CHILD
    }

    private final String name;
    private FilterAdapter filterAdapter;
    private FilterLevel filterLevel = FilterLevel.GROUP_AND_CHILD;
    private String indicatorLabel;

    public FilterTab(String name) {
        this.name = name;
    }

    public FilterAdapter getFilterAdapter() {
        return filterAdapter;
    }

    public void setFilterAdapter(FilterAdapter filterAdapter) {
        this.filterAdapter = filterAdapter;
    }

    public FilterLevel getFilterLevel() {
        return filterLevel;
    }

    public void setFilterLevel(FilterLevel filterLevel) {
        this.filterLevel = filterLevel;
    }

    public void setIndicatorLabel(String indicatorLabel) {
        this.indicatorLabel = indicatorLabel;
    }
}
