/*
 * Holds one domain-level navigation rule, built by NavTool.parseConf from each "domConf" entry and
 * keyed there by its domain.
 */
package com.alibaba.wireless.nav.pojo;

import java.io.Serializable;

public class DomainInfo implements Serializable {

    /**
     * A fixed ID keeps serialized instances readable after the class changes.
     */
    private static final long serialVersionUID = 3515080206563432901L;
    private String excludeUrl;
    private String domain;
    /**
     * Kept as a String, exactly as it is read from the rule JSON.
     */
    private String isLogin;

    public DomainInfo() {
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getExcludeUrl() {
        return excludeUrl;
    }

    public void setExcludeUrl(String excludeUrl) {
        this.excludeUrl = excludeUrl;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}
