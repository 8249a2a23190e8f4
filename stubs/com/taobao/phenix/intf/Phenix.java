// Stand-in for the Phenix image loader (outside SDK, not fetched): see PhenixCreator for what a
// load does; setup calls only keep the context.
package com.taobao.phenix.intf;

import android.content.Context;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();
    private Context context;

    public static Phenix instance() {
        return INSTANCE;
    }

    public Phenix with(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        return this;
    }

    public Context applicationContext() {
        return context;
    }

    public void build() {
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(context, url);
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return new BytesPoolBuilder();
    }

    /** Stand-in for the byte-array pool builder. */
    public static class BytesPoolBuilder {
        public Object build() {
            return new Object();
        }
    }
}
