/*
 * Holds two name/value pairs: the first goes to the Feature parent constructor, and the second
 * goes into this class's own fields.
 */
package com.alibaba.lst.business.pojo;

public class FeatureGroup extends Feature {

    public String name1;
    public String value1;

    public FeatureGroup() {
    }

    public FeatureGroup(String name1, String value1, String name2, String value2) {
        super(name1, value1);
        // The second pair is stored in fields named name1 and value1.
        this.name1 = name2;
        this.value1 = value2;
    }

}
