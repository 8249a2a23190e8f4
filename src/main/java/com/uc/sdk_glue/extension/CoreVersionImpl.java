/*
 * Fixed build metadata for the core, exposed through ICoreVersion. Every value is a literal except
 * cpuArch, which returns "arm64" or "arm" depending on EnvInfo.is64Bit(). Each construction
 * registers the new object through ICoreVersion.Instance.set. CoreFactoryImpl's static block calls
 * instance(), so registration happens when the factory loads.
 */
package com.uc.sdk_glue.extension;

import com.uc.webview.base.EnvInfo;
import com.uc.webview.export.extension.ICoreVersion;

public final class CoreVersionImpl extends ICoreVersion {

    public static CoreVersionImpl instance() {
        return CoreVersionImplHolder.instance;
    }

    CoreVersionImpl(int i) {
        this();
    }

    private CoreVersionImpl() {
        ICoreVersion.Instance.set(this);
    }

    @Override
    public final String version() {
        // Must match the version literal that CoreFactoryImpl logs and stores.
        return "5.12.3.0";
    }

    @Override
    public final int apiLevel() {
        return 40;
    }

    @Override
    public final String buildTimestamp() {
        return "240327103816";
    }

    @Override
    public final String lastCommitAuthor() {
        return "ci-agent@builds.example";
    }

    @Override
    public final String lastCommitRevision() {
        return "abe619c1eab355664b83d1394a2b4d2a3666f1a2";
    }

    @Override
    public final String minSupportVersion() {
        return "5.6.0.6";
    }

    @Override
    public final String cpuArch() {
        return EnvInfo.is64Bit() ? "arm64" : "arm";
    }

    @Override
    public final boolean supportInspector() {
        return false;
    }
}
