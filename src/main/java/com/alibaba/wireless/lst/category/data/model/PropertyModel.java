package com.alibaba.wireless.lst.category.data.model;

import java.util.List;

/**
 * A property row among the offers: a property group and the values a tap filters by.
 */
public class PropertyModel {
    public String id;
    public String name;
    public String itemType;
    public String itemInfo;
    public List<Property> valueList;

    public static class Property {
        public String id;
        public String name;
        public String groupId;
        public String groupName;
        public String itemType;
        public String itemInfo;
    }
}
