/*
 * Response envelope for the sign call, whose getData returns MTopAlipaySignResponseData.
 */
package com.alibaba.wireless.pay.support.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class MTopAlipaySignResponse extends BaseOutDo {
    private MTopAlipaySignResponseData data;

    @Override
    public MTopAlipaySignResponseData getData() {
        return data;
    }

    public void setData(MTopAlipaySignResponseData data) {
        this.data = data;
    }
}
