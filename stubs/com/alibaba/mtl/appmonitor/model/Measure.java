/* Stand-in for AppMonitor measure (outside SDK, not fetched): a named measure. */
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    final String name;

    public Measure(String name) {
        this.name = name;
    }
}
