package com.alibaba.ariver.app.api.ui;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ViewUtils {
    public void isTransparentTitle(android.os.Bundle p0, java.lang.String p1) { }
}
