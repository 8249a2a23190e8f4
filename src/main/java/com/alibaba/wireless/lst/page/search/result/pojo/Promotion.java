/*
 * Plain holder for one promotion filter tag; selected is a String, not a boolean.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

public class Promotion {
    public String tagId;
    public String tagType;
    public String tagAliasName;
    public String tagName;
    public String selected;
}
