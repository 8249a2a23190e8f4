package com.uc.media.util;

import java.util.Formatter;
import java.util.Locale;

/**
 * Hands out an empty Formatter writing to a fresh buffer.
 */
final class FormatterHolder {
    static Formatter obtain() {
        return new Formatter(new StringBuilder(), Locale.getDefault());
    }
}
