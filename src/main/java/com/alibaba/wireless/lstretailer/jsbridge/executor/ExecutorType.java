package com.alibaba.wireless.lstretailer.jsbridge.executor;

/**
 * Declaration order sets queue priority: earlier constants run first within a pool.
 */
public enum ExecutorType {
    // 同步
    SYNC,
    // UI 主线程
    UI,
    // 紧急显示
    URGENT_DISPLAY,
    // 紧急,不允许推迟
    URGENT,
    // 正常,可以推迟
    NORMAL,
    // IO
    IO,
    // 网络
    NETWORK,
    // 闲暇时可以执行
    IDLE,
    // 串行线程
    SERIAL
}
