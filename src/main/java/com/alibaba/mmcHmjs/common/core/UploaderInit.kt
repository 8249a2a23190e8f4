/*
 * Fills the global uploader state with app-level values: the application context, an app key for
 * each environment index, and a dependency object built on that same context.
 */
package com.alibaba.mmcHmjs.common.core

import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.common.utils.Env
import com.uploader.export.UploaderGlobal
import com.uploader.portal.UploaderDependencyImpl
import com.uploader.portal.UploaderEnvironmentImpl2

object UploaderInit {
    fun init() {
        UploaderGlobal.setContext(AppInfo.application())
        // 0: release, 2: test, 1: pre-release
        UploaderGlobal.putElement(0, Env.releaseEnv.getAppKey())
        UploaderGlobal.putElement(2, Env.testEnv.getAppKey())
        UploaderGlobal.putElement(1, Env.preEnv.getAppKey())
        // The dependency and its environment helper both wrap the same application context that
        // was passed to setContext.
        UploaderGlobal.putDependency(
            UploaderDependencyImpl(
                AppInfo.application(),
                UploaderEnvironmentImpl2(AppInfo.application())
            )
        )
    }
}
