/*
 * Parameter object for the full offer detail request, version 7.0, sent without session or
 * encoding; the offer id and the user's address codes are packed into a single JSON text field.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.user.UserStates;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetOfferDetailRequest implements IMTOPDataObject{
    public String API_NAME = "mtop.1688.lst.mtoplstdetailservice.getallofferdetail";
    public String VERSION = "7.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public GetOfferDetailRequest(String offerId){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("offerId", offerId);
        // Address codes are read from user state when the request is built.
        jsonObject.put("addrCode", UserStates.get().getAddrcodeList());
        jsonData = jsonObject.toJSONString();
    }

    public String jsonData;

}
