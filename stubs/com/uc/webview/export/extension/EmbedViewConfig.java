// Stand-in for the UC web core's embedded view description (outside SDK, not fetched): what the
// page's embed tag asks for.
package com.uc.webview.export.extension;

import java.util.HashMap;

public class EmbedViewConfig {
    public int mWidth;
    public int mHeight;
    public int mEmbedViewID;
    public String mType;
    public HashMap mObjectParam = new HashMap();
}
