/* Stand-in for a WeChat text share (outside SDK, not fetched). */
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
