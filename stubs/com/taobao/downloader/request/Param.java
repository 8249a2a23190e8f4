/* Stand-in for the file downloader's settings (outside SDK, not fetched). */
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    public String fileStorePath;
    public String title;
    public int retryTimes = 1;
}
