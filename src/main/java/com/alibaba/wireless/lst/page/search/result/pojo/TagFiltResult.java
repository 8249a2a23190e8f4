/*
 * Plain holder for one tag filter option, with its id, type, names and selected flag.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

public class TagFiltResult {
    public String tagId;
    public String tagType;
    public String tagName;
    public String tagNameGbk;
    public boolean selected;
}
