// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): a JS call argument.
package io.unicorn.adapter.weex;

public class JSParam {
    public final Object value;

    public JSParam(Object value) {
        this.value = value;
    }
}
