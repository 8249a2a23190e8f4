package com.uc.core.rename.androidx.appcompat.widget;

/**
 * Starts a StringBuilder with the given text.
 */
public final class o {
    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
