/*
 * Request object for the category call: the static constants give the mtop API name and version
 * and need neither session nor ecode.
 */
package com.alibaba.wireless.lst.category.data.api;

import com.alibaba.lst.business.user.UserStates;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CategoryApi implements IMTOPDataObject {

    public static final String API_NAME = "mtop.lstdatacenter.category.recommend.getcategory";
    public static final String VERSION = "1.0";
    public static final boolean NEED_SESSION = false;
    public static final boolean NEED_ECODE = false;

    /**
     * Read from UserStates once, when the instance is created, so later address changes need a new
     * CategoryApi.
     */
    public String addrCode = UserStates.get().getAddrcodeList();
}
