package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRLanguageManager {
    public static com.alibaba.triver.kit.api.utils.TRLanguageManager getInstance() { return null; }
    public void updateLanguage(com.alibaba.triver.TriverActivity p0) { }
}
