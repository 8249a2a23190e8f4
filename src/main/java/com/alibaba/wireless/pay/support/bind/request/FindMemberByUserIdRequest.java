package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Reads the signed-in member, with the Alipay account bound to it.
 */
public class FindMemberByUserIdRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.alipay.findmember";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
}
