package com.alibaba.wireless.lst.onlineswitch;

/**
 * Work run by a Trigger's commit when its condition holds.
 */
public interface Handler {
    Object handle();
}
