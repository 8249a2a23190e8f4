/*
 * Bean of one filter group and its choices, with nested types for the title and for each choice.
 * The two type checks compare the group type with fixed strings. A choice carries its own type and
 * a selected flag.
 */
package com.alibaba.wireless.lst.page.search.mvvm.filter;

import java.util.ArrayList;

/**
 * One filter group of the search answer (snBusinessResult / topBrandResult): a titled list of
 * choices of one type ("brand", "category", "static" or a feature).
 */
public class SNBusinessResult {
    /**
     * True when the group's choices were made from the filter panel rather than the filter bar.
     */
    public boolean fromFilter;

    /**
     * Only the two checks below test this value; any other value, such as "static", makes both of
     * them false.
     */
    private String type;
    private int rowCount;
    private Title title;
    private ArrayList<SNItem> values;

    public boolean isTypeBrand() {
        // The literal is on the left, so a null type gives false instead of throwing.
        return "brand".equals(type);
    }

    public boolean isTypeCategory() {
        return "category".equals(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public ArrayList<SNItem> getValues() {
        return values;
    }

    public void setValues(ArrayList<SNItem> values) {
        this.values = values;
    }

    public static class Title {
        public String id;
        public String name;
    }

    public static class SNItem {
        /**
         * This is separate from the group's type. It is public and also has accessors, so it can
         * be set either way.
         */
        public String type;
        private String id;
        private String name;
        /**
         * Stays false when nothing sets it, since it is a primitive.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
