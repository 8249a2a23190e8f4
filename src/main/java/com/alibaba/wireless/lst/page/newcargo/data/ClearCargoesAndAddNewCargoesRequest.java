/*
 * Request object for the clear-and-add cargo API, with its name, its version, flags for encoding
 * and session, and a JSON string payload.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ClearCargoesAndAddNewCargoesRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.1688.lstm.purchase.clearandaddpurchasecargo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public ClearCargoesAndAddNewCargoesRequest() {
    }

    public String jsonData;

}
