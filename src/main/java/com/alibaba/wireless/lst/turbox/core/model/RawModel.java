package com.alibaba.wireless.lst.turbox.core.model;

/** Page data built from JSON; DinamicX parts and expressions read the JSON it came from. */
public interface RawModel {
    Object getRaw();
}
