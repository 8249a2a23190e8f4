package com.alibaba.wireless.speech.token;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 实现 {#IMTOPDataObject}接口，定义类属性，与API入参对应
 */
public class SpeechTokenRequest implements IMTOPDataObject {
    /**
     * 需要调用的api名称
     */
    public String API_NAME = "mtop.alibaba.lstviot.nls.auth";

    /**
     * 需要调用的api版本号
     */
    public String VERSION = "1.0";
}
