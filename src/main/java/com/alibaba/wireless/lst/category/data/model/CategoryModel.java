package com.alibaba.wireless.lst.category.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the category tree. type is "category" for a plain category, "hot" or "virtual" for
 * the recommended ones; tag is an optional badge next to the name; hasLeaf tells whether it has
 * sub-categories to show.
 */
public class CategoryModel implements Serializable {
    public String id;
    public String name;
    public String type;
    public String level;
    public String tag;
    public boolean hasLeaf;
    public List<CategoryModel> children;
}
