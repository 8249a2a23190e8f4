/*
 * Request for the cart calculation API; CargoOptApiLoader writes the operation type and cart kind
 * into jsonData as JSON.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CalCargoApi implements IMTOPDataObject {
    private String API_NAME = "mtop.1688.lstm.purchase.calcpurchasemodel";
    public String VERSION = "5.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String jsonData = "";
}
