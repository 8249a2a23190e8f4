/*
 * Request for the recommend add-to-cart API, whose payload travels as one JSON string in jsonData.
 * The nested classes describe a list of offers, each with a quantity.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddToCargoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.1688.lstm.recommend.addcargo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    /**
     * This field is null until it is set, unlike CalCargoApi, whose jsonData starts as an empty
     * string.
     */
    public String jsonData;

    public static class AddCargoOfferList implements IMTOPDataObject {
        public List<AddCargoOffer> cargoList = new LinkedList<>();
    }

    public static class AddCargoOffer implements IMTOPDataObject {
        public long offerId;    //商品ID
        public String specId;   //skuID,可空
        public long quantity;   //购买数量
    }
}
