package com.alibaba.wireless.speech.token;

/**
 * Answer of mtop.alibaba.lstviot.nls.auth: the speech service token and when it expires.
 */
public class SpeechTokenModel {
    public String token;
    public String expireTime;
}
