package com.alibaba.wireless.lst.page.cargo.data;

/**
 * Desc data 字段
 */

public class HeaderTip {

    /**
     * Carried in Model.headerTip.
     */
    public String message;
    public String scene; // 场景值，如 "OFFLINE"
    public String type;

}
