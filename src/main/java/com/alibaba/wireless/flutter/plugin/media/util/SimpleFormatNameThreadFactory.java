package com.alibaba.wireless.flutter.plugin.media.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads from a format with two %d: the factory's number, then the thread's number in it
 * (e.g. "qrcode-decode-pool-%d-%d" gives qrcode-decode-pool-1-1, -1-2, ...).
 */
public class SimpleFormatNameThreadFactory implements ThreadFactory {
    private static final AtomicInteger sPoolNumber = new AtomicInteger(1);
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);
    private final String mFormat;
    private final int mPoolNumber = sPoolNumber.getAndIncrement();

    public SimpleFormatNameThreadFactory(String format) {
        mFormat = format;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, String.format(mFormat, mPoolNumber, mThreadNumber.getAndIncrement()));
    }
}
