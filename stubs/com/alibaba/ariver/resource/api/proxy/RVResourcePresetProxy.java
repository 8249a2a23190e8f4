package com.alibaba.ariver.resource.api.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVResourcePresetProxy {
    default java.util.Map<java.lang.String, com.alibaba.ariver.resource.api.models.AppModel> getPresetAppInfos() { return null; }
    default java.util.Map<java.lang.String, com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy.PresetPackage> getPresetPackage() { return null; }
    default com.alibaba.ariver.resource.api.models.AppModel getPresetTemplateAppInfo(java.lang.String p0) { return null; }
    public static class InputStreamGetter {
        public java.io.InputStream onGetInputStream() { return null; }
    }
    public static class PresetPackage {
        public PresetPackage() {
        }
        public PresetPackage(java.lang.String p0, java.lang.Object p1, java.lang.Object p2) {
        }
        public java.io.InputStream onGetInputStream() { return null; }
    }
}
