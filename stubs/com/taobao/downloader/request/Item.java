/* Stand-in for the file downloader's item (outside SDK, not fetched). */
package com.taobao.downloader.request;

public class Item {
    public String url;
    public long size;

    public Item(String url) {
        this.url = url;
    }
}
