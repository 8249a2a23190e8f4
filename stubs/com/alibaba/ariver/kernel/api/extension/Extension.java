package com.alibaba.ariver.kernel.api.extension;

/** HAND-WRITTEN stand-in for the Ariver kernel's extension base (outside host program, not fetched). */
public interface Extension {
    default void onInitialized() {
    }

    default void onFinalized() {
    }
}
