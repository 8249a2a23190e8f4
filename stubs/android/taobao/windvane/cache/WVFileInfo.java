// Stand-in for WindVane's cache file record (outside SDK, not fetched).
package android.taobao.windvane.cache;

public class WVFileInfo {
    public String fileName;
    public String mimeType;
    public String encoding;
    public long expireTime;
}
