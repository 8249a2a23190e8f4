package com.uc.core.rename.com.google.devtools.build.android.desugar.runtime;

/**
 * Prints a caught exception's stack trace.
 */
public final class g {
    public static void a(Throwable t) {
        t.printStackTrace();
    }
}
