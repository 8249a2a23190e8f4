package com.uc.media.util;

import java.io.Writer;

/**
 * A Writer that drops everything written to it.
 */
final class NullWriter extends Writer {
    @Override
    public void write(char[] buf, int off, int len) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
