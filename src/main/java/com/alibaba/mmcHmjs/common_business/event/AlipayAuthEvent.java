/*
 * Event carrying an Alipay authorization URI to whoever handles it.
 */
package com.alibaba.mmcHmjs.common_business.event;

public class AlipayAuthEvent {

    /**
     * 支付宝认证授权的URI
     */
    public String authUri;

    public AlipayAuthEvent(String uri){
        authUri = uri;
    }
}
