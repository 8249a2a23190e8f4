/*
 * Parameter object for the recommend-offer request; its public fields hold the API name, the
 * version, the session and encoding flags, and the query values.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.user.UserStates;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CategoryBrandRecommendRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lstdatacenter.recommend.group.getrecommendoffer";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    /**
     * Defaults to the first page with 18 offers per page.
     */
    public CategoryBrandRecommendRequest(String offerId, String scene) {this(offerId, scene, 1, 18);}
    public CategoryBrandRecommendRequest(String offerId, String scene, int beginPage, int pageSize) {
        this.recommendScene = scene;
        this.beginPage = beginPage;
        this.pageSize = pageSize;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("offerId", offerId);
        // The offer id travels inside a JSON text field; for example, offerId 123 becomes
        // {"offerId":"123"}.
        this.extraParams = jsonObject.toJSONString();
    }

    public String recommendScene;
    public int beginPage;
    public int pageSize;
    /**
     * Read from the current user state when the object is built, not when it is sent.
     */
    public String addrCode = UserStates.get().getAddrcodeList();
    public String extraParams;
}
