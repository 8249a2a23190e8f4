package com.alibaba.ariver.commonability.device.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVCommonAbilityProxy {
    default java.lang.Object getAppAlias() { return null; }
    default java.lang.String getDevicePerformance() { return null; }
    default java.lang.String getLocalLanguage() { return null; }
    default float getFontSizeSetting() { return 0; }
    default boolean hasRootStatusPermission(java.lang.Object p0) { return false; }
}
