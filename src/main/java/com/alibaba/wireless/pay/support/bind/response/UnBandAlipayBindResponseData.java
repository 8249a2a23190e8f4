/*
 * Data of an unbind answer, readable through the public fields or the bean accessors. A newly
 * constructed instance reports success false and model null until the parser fills them in.
 */
package com.alibaba.wireless.pay.support.bind.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * success tells whether the change was made; model explains a refusal.
 */
public class UnBandAlipayBindResponseData implements IMTOPDataObject {
    public boolean success;
    public BindResultModel model;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public BindResultModel getModel() {
        return model;
    }

    public void setModel(BindResultModel model) {
        this.model = model;
    }
}
