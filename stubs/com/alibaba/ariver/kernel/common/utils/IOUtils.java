package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IOUtils {
    static byte[] readToByte(java.io.InputStream p0) { return null; }
    static java.lang.String read(java.io.InputStream p0) { return null; }
    static void closeQuietly(java.io.BufferedOutputStream p0) { }
    static void closeQuietly(java.io.FileOutputStream p0) { }
    static void closeQuietly(java.io.InputStream p0) { }
    static void closeQuietly(com.alibaba.ariver.resource.parser.tar.TarInputStream p0) { }
    static byte[] getBuf(int p0) { return null; }
    static void returnBuf(byte[] p0) { }
    static void closeQuietly(java.io.RandomAccessFile p0) { }
    static java.lang.Object readAsset(Resources p0, java.lang.String p1) { return null; }
    public static class Resources {
    }
}
