/*
 * Request object for the addcargo API, with its name, its version and flags for encoding and
 * session.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddToCargoRequest implements IMTOPDataObject {

    public AddToCargoRequest() {
    }

    private String API_NAME = "mtop.1688.lstm.recommend.addcargo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    /**
     * Holds the request payload as a JSON string.
     */
    public String jsonData;

    /**
     * One offer to add: offer id, quantity and spec id. AddCargoOfferList groups several of them.
     */
    public static class AddCargoOffer implements IMTOPDataObject{
        public long offerId;
        public long quantity;
        public String specId;
    }

    public static class AddCargoOfferList implements IMTOPDataObject{
        public List<AddCargoOffer> cargoList = new LinkedList<>();
    }
}
