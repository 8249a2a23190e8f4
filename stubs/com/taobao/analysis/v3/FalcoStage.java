/* Stand-in for Falco trace stages (outside SDK, not fetched): records start, finish and error. */
package com.taobao.analysis.v3;

public class FalcoStage {
    final String name;
    long startTime;
    long finishTime;
    String error;

    FalcoStage(String name) {
        this.name = name;
    }

    public void start(long time) {
        startTime = time;
    }

    public void finish(long time) {
        finishTime = time;
    }

    public void finish(long time, String error) {
        finishTime = time;
        this.error = error;
    }
}
