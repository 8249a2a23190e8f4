/*
 * Carries only the four api fields, so NetRequest builds a call to the unbind api with no
 * parameters.
 */
package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Removes the signed-in member's Alipay binding.
 */
public class UnBandAlipayBindRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.alipay.unbind";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
}
