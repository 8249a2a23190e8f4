/*
 * Bean for one protection. Most properties bind through their getters and setters, while the link
 * binds straight to the public mUrl through the "url" key.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.protections;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One service protection of an offer (OfferDetail.protectionList).
 */
public class Protection {
    private String code;
    private String name;
    private String desc;
    /**
     * The JSON key has to match the property name litterLogo taken from its getter and setter.
     */
    private String litterLogo;
    /**
     * Maps the JSON key "url" onto mUrl, whose own name differs from the key.
     */
    @JSONField(name = "url")
    public String mUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLitterLogo() {
        return litterLogo;
    }

    public void setLitterLogo(String litterLogo) {
        this.litterLogo = litterLogo;
    }
}
