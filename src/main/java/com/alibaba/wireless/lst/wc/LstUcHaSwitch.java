package com.alibaba.wireless.lst.wc;

/**
 * Settings of the UC core's health reporting, set by the UC HA init job and read when a web
 * view is built.
 */
public class LstUcHaSwitch {
    private static final LstUcHaSwitch INSTANCE = new LstUcHaSwitch();

    private volatile boolean ucHaEnable;
    private volatile String appid;
    private volatile String appSecret;
    private volatile String lowPriWpkBid;

    public static LstUcHaSwitch provide() {
        return INSTANCE;
    }

    public boolean isUcHaEnable() {
        return ucHaEnable;
    }

    public void setUcHaEnable(boolean ucHaEnable) {
        this.ucHaEnable = ucHaEnable;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getLowPriWpkBid() {
        return lowPriWpkBid;
    }

    public void setLowPriWpkBid(String lowPriWpkBid) {
        this.lowPriWpkBid = lowPriWpkBid;
    }
}
