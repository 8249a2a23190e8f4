/* Stand-in for the file downloader's request (outside SDK, not fetched). */
package com.taobao.downloader.request;

import java.util.List;

public class DownloadRequest {
    public List<Item> downloadList;
    public Param downloadParam;
}
