package com.alibaba.wireless.pay.support.response;

/**
 * The verify token for an Alipay identity check, in model.veritfyToken.
 */
public class VerifyTokenModel {
    public Model model;

    public static class Model {
        public String veritfyToken;
    }
}
