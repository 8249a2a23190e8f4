package com.alibaba.ariver.kernel.common.service.executor;

/** HAND-WRITTEN stand-in for the Ariver kernel's executor kinds (outside host program, not fetched). */
public enum ExecutorType {
    UI, SYNC, IO, NETWORK, NORMAL, IDLE, SERIAL, URGENT, URGENT_DISPLAY
}
