/*
 * Discount entry with a scene, a name, a description and a list of string parameters.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.util.List;

public class DiscountDetail {
    public String scene;
    public String name;
    public String desc;
    public List<String> params;
}
