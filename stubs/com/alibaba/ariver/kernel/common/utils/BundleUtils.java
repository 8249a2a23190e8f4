package com.alibaba.ariver.kernel.common.utils;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BundleUtils {
    public static java.lang.Object toJSONObject(android.os.Bundle p0) { return null; }
    public static java.lang.String getString(android.os.Bundle p0, java.lang.String p1) { return null; }
    public static boolean getBoolean(android.os.Bundle p0, java.lang.String p1, boolean p2) { return false; }
    public static long getLong(android.os.Bundle p0, java.lang.String p1) { return 0; }
    public static java.lang.String getString(android.os.Bundle p0, java.lang.String p1, java.lang.String p2) { return null; }
    public static int getInt(android.os.Bundle p0, java.lang.String p1, int p2) { return 0; }
    public static com.alibaba.ariver.app.api.activity.StartClientBundle getParcelable(android.os.Bundle bundle, java.lang.String key) { return bundle == null ? null : (com.alibaba.ariver.app.api.activity.StartClientBundle) bundle.getParcelable(key); }
    public static int getInt(android.os.Bundle p0, java.lang.String p1) { return 0; }
}
