package com.alibaba.ariver.integration;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVMain {
    public static java.util.List<com.alibaba.ariver.integration.ipc.server.RVAppRecord> getAppRecords(java.lang.String p0) { return null; }
    public static void startApp(android.content.Context p0, java.lang.String p1, android.os.Bundle p2, android.os.Bundle p3) { }
    public static com.alibaba.ariver.integration.ipc.server.RVAppRecord getAppRecord(long p0) { return null; }
    public static com.alibaba.ariver.integration.ipc.server.RVAppRecord getAppRecord(java.lang.String p0) { return null; }
    public static androidx.collection.LongSparseArray<com.alibaba.ariver.integration.ipc.server.RVAppRecord> getAppRecords() { return null; }
    public static void createFragment(android.content.Context p0, java.lang.String p1, android.os.Bundle p2, android.os.Bundle p3, Callback p4) { }
    public static interface Callback {
    }
}
