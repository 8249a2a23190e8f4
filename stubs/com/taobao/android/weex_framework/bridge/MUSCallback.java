// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): a JS callback; no JS runs, the last answer is kept.
package com.taobao.android.weex_framework.bridge;

public class MUSCallback {
    private Object[] lastArgs;

    public void invoke(Object... args) {
        lastArgs = args;
    }

    public void invokeAndKeepAlive(Object... args) {
        lastArgs = args;
    }

    public Object[] getLastArgs() {
        return lastArgs;
    }
}
