package com.alibaba.wireless.lst.page.placeorder.main;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP request of every place-order step; service names the step (view, change, adjust, commit).
 * When DEBUG is set, PlaceOrderRepository sends it under the debug API name.
 */
public class PlaceOrderProcessRequest implements IMTOPDataObject {

    public static boolean DEBUG = false;

    public String API_NAME = "mtop.lst.makeorder.process";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String service;
    public String param;
    public String extParams;
    public String keyParams;

    public PlaceOrderProcessRequest(String service, String param, String extParams, String keyParams) {
        this.service = service;
        this.param = param;
        this.extParams = extParams;
        this.keyParams = keyParams;
    }
}
