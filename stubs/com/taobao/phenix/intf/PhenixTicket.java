// Stand-in for Phenix's request handle (outside SDK, not fetched).
package com.taobao.phenix.intf;

public class PhenixTicket {
    private final String url;
    private final boolean loaded;

    PhenixTicket(String url, boolean loaded) {
        this.url = url;
        this.loaded = loaded;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean cancel() {
        return false;
    }
}
