package com.alibaba.wireless.lst.turbox.core.api;

/** A component told each time the page scrolls. */
public interface Scrolled {
    void scrolled();
}
