package com.alibaba.triver.trace;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IRemoteLogProxy {
    public static class LogLevel {
        public java.lang.Object Debug;
        public java.lang.Object Error;
    }
}
