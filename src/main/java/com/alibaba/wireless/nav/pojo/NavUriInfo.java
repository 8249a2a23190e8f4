package com.alibaba.wireless.nav.pojo;

import java.io.Serializable;

/**
 * One "uriConf" entry, filled by fastjson from its "uri" field.
 */
public class NavUriInfo implements Serializable {

    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
