/*
 * Holds one process-wide Context, created lazily through a holder class; context() returns null
 * until setContext is called.
 */
package com.taobao.android.task;

import android.content.Context;

public class Global {

    private Context context;

    private Global() {

    }

    public static Global instance() {
        return Holder.INSTANCE;
    }

    public Context context() {
        return this.context;
    }

    public Global setContext(Context context) {
        this.context = context;
        return this;
    }

    private static class Holder {

        static final Global INSTANCE = new Global();
    }
}
