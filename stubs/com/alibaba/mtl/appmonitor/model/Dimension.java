/* Stand-in for AppMonitor dimension (outside SDK, not fetched): a named dimension. */
package com.alibaba.mtl.appmonitor.model;

public class Dimension {
    final String name;

    public Dimension(String name) {
        this.name = name;
    }
}
