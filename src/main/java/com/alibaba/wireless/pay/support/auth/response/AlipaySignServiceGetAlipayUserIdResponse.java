/*
 * Response envelope for the get-Alipay-user-id call: BaseOutDo plus a typed data field, which
 * getData returns as AlipaySignServiceGetAlipayUserIdResponseData.
 */
package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class AlipaySignServiceGetAlipayUserIdResponse extends BaseOutDo {
    private AlipaySignServiceGetAlipayUserIdResponseData data;

    @Override
    public AlipaySignServiceGetAlipayUserIdResponseData getData() {
        return data;
    }

    public void setData(AlipaySignServiceGetAlipayUserIdResponseData data) {
        this.data = data;
    }
}
