/* Stand-in for TLog log levels (outside SDK, not fetched). */
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E
}
