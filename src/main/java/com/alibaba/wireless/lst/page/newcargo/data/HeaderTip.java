/*
 * Header tip with a scene, a type and a message.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

public class HeaderTip {
    public String scene;
    public String type;
    public String message;/*公告信息*/
}
