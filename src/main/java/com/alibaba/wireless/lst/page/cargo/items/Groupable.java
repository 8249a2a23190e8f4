/*
 * Lets a list item report the id of the group it belongs to.
 */
package com.alibaba.wireless.lst.page.cargo.items;

public interface Groupable {
    String groupId();
}
