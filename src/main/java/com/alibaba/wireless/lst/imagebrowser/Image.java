package com.alibaba.wireless.lst.imagebrowser;

/** One picture on the device: file name, path, rotation to show it upright, last change (s). */
public class Image {
    public final String name;
    public final String path;
    public final int degree;
    public final long lastModified;

    public Image(String name, String path, int degree, long lastModified) {
        this.name = name;
        this.path = path;
        this.degree = degree;
        this.lastModified = lastModified;
    }
}
