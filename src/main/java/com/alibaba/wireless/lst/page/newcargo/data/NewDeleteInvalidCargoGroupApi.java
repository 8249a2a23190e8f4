/*
 * Request description for the delete-invalid cargo MTOP API at version 1.0, with NEED_ECODE and
 * NEED_SESSION on; jsonData starts empty and type is CART.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class NewDeleteInvalidCargoGroupApi implements IMTOPDataObject {
    private String API_NAME = "mtop.lst.purchase.union.cargo.deleteinvalid";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String jsonData = "";
    public String type = "CART";
}
