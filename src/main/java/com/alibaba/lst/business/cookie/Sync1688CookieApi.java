/*
 * Request object for the cookie-sync call; sid carries the session id set by
 * Plant1688Cookie.plant.
 */
package com.alibaba.lst.business.cookie;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Sync1688CookieApi implements IMTOPDataObject {

    private String  API_NAME = "mtop.1688.wireless.sync.cookie";
    public  String  VERSION  = "1.0";
    public  boolean NEED_ECODE = true;
    public  boolean NEED_SESSION = true;

    public String sid;
}
