package com.alibaba.ariver.kernel.common.io;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ZipUtils {
    public static boolean unZip(java.io.InputStream p0, java.lang.String p1) { return false; }
    public static boolean unZip(java.io.FileInputStream p0, java.lang.String p1) { return false; }
}
