/*
 * One discount line: name, description with its parameter values, and scene.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.util.List;

/**
 * Desc 优惠情况
 */

public class DiscountDetail {

    public String name;
    public String desc;
    public List<String> params;
    public String scene; //场景值
}
