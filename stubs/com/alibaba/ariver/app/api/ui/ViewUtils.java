package com.alibaba.ariver.app.api.ui;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ViewUtils {
    /** A transparent title is asked for by the modes auto, always and custom. */
    public static boolean isTransparentTitle(android.os.Bundle p0, java.lang.String p1) {
        return "auto".equals(p1) || "always".equals(p1) || "custom".equals(p1);
    }
}
