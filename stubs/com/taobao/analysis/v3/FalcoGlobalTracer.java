/* Stand-in for the Falco global tracer (outside SDK, not fetched). */
package com.taobao.analysis.v3;

public class FalcoGlobalTracer {
    private static final FalcoTracer TRACER = new FalcoTracer();

    public static FalcoTracer get() {
        return TRACER;
    }
}
