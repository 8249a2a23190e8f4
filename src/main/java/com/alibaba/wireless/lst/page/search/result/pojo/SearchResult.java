/*
 * Holder pairing an offer result with a direct-search shortcut model and a type string.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;

public class SearchResult {
    public OffersResult offerResult;
    public ShortCutModel directSearch;
    public String type;

}
