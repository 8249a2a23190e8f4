package com.alibaba.wireless.dpl.filter;

/**
 * The options of a filter panel: groups, each with children.
 */
public interface FilterAdapter {
    int getGroupCount();

    Filter getGroup(int groupPosition);

    int getChildrenCount(int groupPosition);

    Filter getChild(int groupPosition, int childPosition);
}
