/*
 * Request object for the clear-and-add cart API named in API_NAME; its JSON payload goes in
 * jsonData, which stays null until it is set.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ClearCargoesAndAddNewCargoesRequest implements IMTOPDataObject{

    private String API_NAME = "mtop.1688.lstm.purchase.clearandaddpurchasecargo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String jsonData;

}
