// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): runs a platform view's method calls.
package io.unicorn.plugin.platform;

public interface MethodInvokeExecutor {
    void execute(Runnable runnable);
}
