/*
 * Keeps a process-wide list of open pages that can reload their script; a page is stored once
 * however often it registers, and null is ignored. The copy-on-write list allows registering and
 * unregistering from several threads.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open script pages that can load their script again.
 */
public class HotLoaderManager {
    private static final HotLoaderManager INSTANCE = new HotLoaderManager();
    private final List<HotLoader> mLoaders = new CopyOnWriteArrayList<>();

    public static HotLoaderManager singleInstance() {
        return INSTANCE;
    }

    public void registerHotLoader(Context context, HotLoader loader) {
        if (loader != null && !mLoaders.contains(loader)) {
            mLoaders.add(loader);
        }
    }

    public void unregisterHotLoader(HotLoader loader) {
        mLoaders.remove(loader);
    }
}
