/*
 * Lets an item report the identifier of the group it belongs to.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

public interface Groupable {

    String groupId();
}
