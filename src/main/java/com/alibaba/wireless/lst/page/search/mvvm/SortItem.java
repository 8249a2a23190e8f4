/*
 * Named sort option usable wherever the dpl Filter interface is expected: its display text is the
 * name, and its selected state is kept in a local flag. It also carries a request map and an alias
 * string, both set by callers.
 */
package com.alibaba.wireless.lst.page.search.mvvm;

import com.alibaba.wireless.dpl.filter.Filter;

import java.util.HashMap;

public class SortItem implements Filter {
    public HashMap<String, String> request;
    public String name;

    private boolean isSelected;
    private String tagAliasName;

    public SortItem(String name, HashMap<String, String> request) {
        this.name = name;
        this.request = request;
    }

    @Override
    public String filterText() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getTagAliasName() {
        return tagAliasName;
    }

    public void setTagAliasName(String tagAliasName) {
        this.tagAliasName = tagAliasName;
    }
}
