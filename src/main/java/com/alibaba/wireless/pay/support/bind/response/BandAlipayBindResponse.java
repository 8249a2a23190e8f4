/*
 * Response envelope for the bind call with typed data. isFail also counts a null ret array, an
 * empty one or a null first element as failure.
 */
package com.alibaba.wireless.pay.support.bind.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class BandAlipayBindResponse extends BaseOutDo {
    private BandAlipayBindResponseData data;

    @Override
    public BandAlipayBindResponseData getData() {
        return data;
    }

    public void setData(BandAlipayBindResponseData data) {
        this.data = data;
    }

    /** True unless the gateway's first ret code starts with SUCCESS. */
    public boolean isFail() {
        // Example: ret {"SUCCESS::ok"} gives false, while ret {} or a null ret gives true.
        return getRet() == null || getRet().length == 0 || getRet()[0] == null || !getRet()[0].startsWith("SUCCESS");
    }
}
