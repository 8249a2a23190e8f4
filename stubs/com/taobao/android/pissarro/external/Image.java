// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): a picked image.
package com.taobao.android.pissarro.external;

public class Image {
    private String path;

    public Image() {
    }

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
