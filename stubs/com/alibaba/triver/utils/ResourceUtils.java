package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceUtils {
    /** The app info kept as a JSON asset, or null when the app has none. */
    public static com.alibaba.ariver.resource.api.models.AppModel getAppModelFromAssets(android.content.Context context, java.lang.String fileName) {
        try (java.io.InputStream in = context.getAssets().open(fileName)) {
            return com.alibaba.fastjson.JSON.parseObject(com.alibaba.ariver.kernel.common.utils.IOUtils.read(in), com.alibaba.ariver.resource.api.models.AppModel.class);
        } catch (java.io.IOException e) {
            return null;
        }
    }
    public static java.io.InputStream getAppPackageFromAssets(android.content.Context context, java.lang.String fileName) throws java.io.IOException {
        return context.getAssets().open(fileName);
    }
    public static com.alibaba.triver.utils.ResourceUtils.ResourceType getResourceType(java.lang.String p0, java.lang.String p1) { return null; }
    public static java.lang.Object prepare(java.lang.String p0, java.lang.String p1, boolean p2, android.os.Bundle p3, java.lang.Object p4) { return null; }
    public static class ResourceType {
        public static final java.lang.Object INTERNAL = null;
    }
}
