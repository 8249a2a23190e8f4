package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Answer of the scan-login discern call: the token of the login session the scanned code belongs to.
 */
public class ComTaobaoMtopLoginScanDiscernResponseData implements IMTOPDataObject {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
