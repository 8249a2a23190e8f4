package com.alibaba.ariver.kernel.common.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Stand-in for the Ariver kernel's IO helpers (outside host program, not fetched): read streams and assets, close quietly, lend buffers. */
public final class IOUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private IOUtils() {
    }

    public static byte[] readToByte(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            RVLogger.e("AriverKernel:IOUtils", "read failed", e);
            return null;
        }
    }

    public static String read(InputStream in) {
        byte[] bytes = readToByte(in);
        return bytes == null ? null : new String(bytes, UTF8);
    }

    /** The text of an asset file, or null when there is none. */
    public static String readAsset(Resources resources, String name) {
        if (resources == null) {
            return null;
        }
        try (InputStream in = resources.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // closing quietly
            }
        }
    }

    public static byte[] getBuf(int size) {
        return new byte[size];
    }

    public static void returnBuf(byte[] buf) {
    }
}
