package com.alibaba.wireless.lst.tinyui.container;

/** A page that can load its script again (after the script changed). */
public interface HotLoader {
    String getPath();

    void reload();
}
