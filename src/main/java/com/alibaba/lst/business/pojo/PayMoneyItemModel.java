/*
 * Describes one selectable payment line: title, fee, key, selection state and summary texts.
 */
package com.alibaba.lst.business.pojo;

public class PayMoneyItemModel {
    public String title;
    public Long fee;
    public String itemKey;
    public int selected;
    public String selectedSummary;
    /**
     * selected is an int rather than a boolean, and canSelected starts false.
     */
    public boolean canSelected = false;

    public String wirelessSelectedTitle;

}
