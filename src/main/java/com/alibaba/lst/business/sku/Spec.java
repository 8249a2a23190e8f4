/*
 * Plain serializable holder for one spec property and its selectable values.
 */
package com.alibaba.lst.business.sku;

import java.io.Serializable;
import java.util.List;

public class Spec implements Serializable {
    public String prop;
    public List<SpecValue> value;
    public String propId;
}
