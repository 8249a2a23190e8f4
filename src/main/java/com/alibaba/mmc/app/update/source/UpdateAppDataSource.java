/*
 * Contract for the two update-related remote calls: fetching a device's app release detail and
 * recording crowd data for an app. Both report results through an IRemoteBaseListener.
 */
package com.alibaba.mmc.app.update.source;

import android.content.Context;

import com.alibaba.mmc.app.update.model.MmcUsertCrowdDTO;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public interface UpdateAppDataSource {
    void getDeviceAppReleaseDetailByAppStore(Context context, String appId, String deviceName,
                                             IRemoteBaseListener iRemoteBaseListener);

    void upsertAppCrowdData(Context context, MmcUsertCrowdDTO dto,
                             IRemoteBaseListener iRemoteBaseListener);
}
