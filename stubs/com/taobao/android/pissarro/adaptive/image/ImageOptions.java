// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): display options.
package com.taobao.android.pissarro.adaptive.image;

public class ImageOptions {
}
