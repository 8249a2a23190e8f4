// Stand-in for the UC web core's per-view extension (outside SDK, not fetched): holds the UC client.
package com.uc.webview.export.extension;

public class UCExtension {
    private UCClient client;

    public void setClient(UCClient client) {
        this.client = client;
    }

    public UCClient getClient() {
        return client;
    }
}
