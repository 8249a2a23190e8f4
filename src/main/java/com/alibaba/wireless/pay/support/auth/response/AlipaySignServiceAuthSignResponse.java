package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * data.model is the signed Alipay authorisation link; opening it asks the user to authorise,
 * and Alipay then returns to the request's returnUrl with an auth_code.
 */
public class AlipaySignServiceAuthSignResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String model;
    }
}
