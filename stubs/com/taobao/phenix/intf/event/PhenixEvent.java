// Stand-in for Phenix's load event (outside SDK, not fetched): the URL it is about.
package com.taobao.phenix.intf.event;

public class PhenixEvent {
    private final String url;

    public PhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
