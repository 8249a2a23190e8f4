/*
 * Request data object for the MTOP hot-offer query, carrying the offer id, its category and the
 * user's address code.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.hotsale;

import com.alibaba.lst.business.user.UserStates;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryHotOfferRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.lstcenter.mtoplstcenterdetailservice.queryhotoffer";
    public String VERSION = "2.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public QueryHotOfferRequest(String offerId, String postCatId) {
        this.offerId = offerId;
        this.postCatId = postCatId;
        // Read from UserStates when the request is built, so it holds the address list at that
        // moment.
        this.addrCode = UserStates.get().getAddrcodeList();
    }

    public String postCatId;
    public String offerId;
    public String addrCode;

}
