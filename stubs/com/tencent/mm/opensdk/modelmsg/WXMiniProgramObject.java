/* Stand-in for a WeChat mini program share (outside SDK, not fetched). */
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String path;
    public boolean withShareTicket;
    public int miniprogramType;
    public String userName;
}
