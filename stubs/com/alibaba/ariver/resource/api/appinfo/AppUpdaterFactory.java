package com.alibaba.ariver.resource.api.appinfo;


/**
 * Stand-in for the Ariver mini-app kernel (outside host program, not fetched): gives the app updater of the first
 * rule the registered manifests list ({@code RVManifest.getAppUpdaterRules}); null when no manifest gives one.
 */
public interface AppUpdaterFactory {
    static com.alibaba.ariver.resource.api.appinfo.IAppUpdater createUpdater(java.lang.String p0, android.os.Bundle p1) {
        for (com.alibaba.ariver.integration.RVManifest manifest : com.alibaba.ariver.kernel.api.extension.ExtensionManager.getInstance().getManifests()) {
            java.util.List<Rule> rules = manifest.getAppUpdaterRules();
            if (rules != null && !rules.isEmpty()) {
                return rules.get(0).createUpdater();
            }
        }
        return null;
    }
    /** One module's app updater. */
    public static class Rule {
        private final com.alibaba.ariver.kernel.common.RVProxy.LazyGetter<? extends com.alibaba.ariver.resource.api.appinfo.IAppUpdater> mUpdater;
        public Rule(com.alibaba.ariver.kernel.common.RVProxy.LazyGetter<? extends com.alibaba.ariver.resource.api.appinfo.IAppUpdater> updater) {
            mUpdater = updater;
        }
        public com.alibaba.ariver.resource.api.appinfo.IAppUpdater createUpdater() { return mUpdater.get(); }
    }
}
