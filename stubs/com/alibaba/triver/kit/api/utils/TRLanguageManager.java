package com.alibaba.triver.kit.api.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): one manager; the app keeps the system language, so a container's language needs no update. */
public class TRLanguageManager {
    private static final TRLanguageManager INSTANCE = new TRLanguageManager();
    public static com.alibaba.triver.kit.api.utils.TRLanguageManager getInstance() { return INSTANCE; }
    public void updateLanguage(com.alibaba.triver.TriverActivity p0) { }
}
