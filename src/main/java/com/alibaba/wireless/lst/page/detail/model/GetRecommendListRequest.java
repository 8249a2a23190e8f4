/*
 * Parameter object for the replenishment query request; it sends the user's address codes, read
 * from user state when the object is built.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.lst.business.user.UserStates;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetRecommendListRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.lstm.home.replenishment.query";
    public String VERSION = "2.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public GetRecommendListRequest(String offerId) {}

    public String addrCode = UserStates.get().getAddrcodeList();
}
