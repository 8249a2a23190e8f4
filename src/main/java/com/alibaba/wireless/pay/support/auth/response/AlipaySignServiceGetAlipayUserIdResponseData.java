package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * model is the Alipay user id; valid only with httpStatusCode 200.
 */
public class AlipaySignServiceGetAlipayUserIdResponseData implements IMTOPDataObject {
    public int httpStatusCode;
    public String model;
}
