/*
 * Reads the AppModel stored under "appInfo" in a TinyApp's scene parameters, and the AppInfoModel
 * it holds.
 */
package com.alibaba.triver.kit.api.ext

import com.alibaba.ariver.resource.api.models.AppInfoModel
import com.alibaba.ariver.resource.api.models.AppModel
import com.alibaba.triver.kit.api.TinyApp

fun TinyApp.getAppModel(): AppModel? {
    this.sceneParams?.apply {
        val appInfoData = getSerializable("appInfo")
        if (appInfoData != null && appInfoData is AppModel) {
            return appInfoData
        }
    }
    // Reached when the scene parameters are null, the key is absent, or the value is not an
    // AppModel.
    return null
}

fun TinyApp.getAppInfoModel(): AppInfoModel? {
    return getAppModel()?.appInfoModel
}
