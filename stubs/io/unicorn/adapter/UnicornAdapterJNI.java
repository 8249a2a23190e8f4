// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): its native library is never loaded here.
package io.unicorn.adapter;

public class UnicornAdapterJNI {
    private static final UnicornAdapterJNI INSTANCE = new UnicornAdapterJNI();

    public static UnicornAdapterJNI instance() {
        return INSTANCE;
    }

    public boolean libraryLoaded() {
        return false;
    }
}
