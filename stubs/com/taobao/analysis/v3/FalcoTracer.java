/* Stand-in for the Falco tracer (outside SDK, not fetched): builds container spans. */
package com.taobao.analysis.v3;

public class FalcoTracer {
    public SpanBuilder buildSpan(String module, String name) {
        return new SpanBuilder(name);
    }

    public static class SpanBuilder {
        private final String name;

        SpanBuilder(String name) {
            this.name = name;
        }

        public FalcoContainerSpan startContainerSpan() {
            return new FalcoContainerSpan(name);
        }
    }
}
