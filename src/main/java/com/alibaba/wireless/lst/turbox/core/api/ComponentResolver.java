package com.alibaba.wireless.lst.turbox.core.api;

/** Maps a template's component name to a new component, or null for a name it does not know. */
public interface ComponentResolver {
    Component resolve(String name);
}
