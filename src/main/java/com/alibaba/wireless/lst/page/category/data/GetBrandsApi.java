/*
 * Request object for the brand list of one category: it holds the mtop API name, version, encode
 * and session flags, and a categoryId that defaults to empty.
 */
package com.alibaba.wireless.lst.page.category.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查询指定类目下的品牌列表 API
 */
public class GetBrandsApi implements IMTOPDataObject {
    private String API_NAME = "mtop.1688.retailbrandservice.getbrandresult";
    public String VERSION = "2.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String categoryId = "";
}
