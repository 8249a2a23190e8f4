// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): an app manifest as text.
package com.taobao.pha.core.phacontainer;

public class PHAManifest {
    private String url;
    private String content;

    public void setup(String url, String content) {
        this.url = url;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
