/*
 * Request bean for the bind call. NetRequest takes the four uppercase instance fields as the api
 * name, version and flags. It reads the private fields through reflection and sends each non-null
 * one as a parameter, so a bindFrom left null is not sent.
 */
package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Binds an Alipay account (accountNo) to the signed-in member; bindFrom names the client.
 */
public class BandAlipayBindRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.alipay.bind";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    private String accountNo;
    private String bindFrom;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBindFrom() {
        return bindFrom;
    }

    public void setBindFrom(String bindFrom) {
        this.bindFrom = bindFrom;
    }
}
