package com.alibaba.triver.trace;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IRemoteLogProxy {
    enum LogLevel {
        Verbose, Info, Debug, Warn, Error
    }
}
