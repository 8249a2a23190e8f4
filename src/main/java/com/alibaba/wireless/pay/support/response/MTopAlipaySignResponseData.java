/*
 * Intermediate layer of the sign answer that holds the MTopAlipaySignResponseModel under model.
 */
package com.alibaba.wireless.pay.support.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MTopAlipaySignResponseData implements IMTOPDataObject {
    private MTopAlipaySignResponseModel model;

    public MTopAlipaySignResponseModel getModel() {
        return model;
    }

    public void setModel(MTopAlipaySignResponseModel model) {
        this.model = model;
    }
}
