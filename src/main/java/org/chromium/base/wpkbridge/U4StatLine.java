/*
 * A stat record created and submitted through one shared reflective factory built for the
 * no-argument constructor.
 */
package org.chromium.base.wpkbridge;

import android.webkit.ValueCallback;

public class U4StatLine extends StatRecord implements StatSink {

    private static ReflectiveInstanceFactory factory = new ReflectiveInstanceFactory(
            U4StatLine.class, new Class[0], new Object[0]);

    public static U4StatLine obtain() {
        return (U4StatLine) factory.create();
    }

    @Override
    public final void submit() {
        factory.dispatch(this);
    }

    /**
     * The callback runs synchronously with this line before returning, so the call can be chained
     * into submit().
     */
    public final U4StatLine withCallback(ValueCallback callback) {
        if (callback != null) {
            callback.onReceiveValue(this);
        }
        return this;
    }
}
