/*
 * Exposes the app update operations through one shared client, which forwards each call to the
 * shared UpdateAppRepository. Only the update check adds work of its own: when the repository
 * reports a newer installable version, it shows the update dialog through AppUpdater, then passes
 * the same result on to the caller's callback. The other two calls hand their callback straight
 * through.
 */
package com.alibaba.mmc.app.update;

import android.content.Context;

import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;
import com.alibaba.mmc.app.update.repository.UpdateAppRepository;
import com.alibaba.mmc.app.update.rpc.StatefulDataCallback;
import com.alibaba.mmc.app.update.util.AppUpdater;

/**
 * <pre>
 *     desc  : app 更新客户端
 * </pre>
 */
public class UpdateAppClient {

    /**
     * Created lazily by getInstance. The class keeps no other state, so every caller shares this
     * one forwarding object.
     */
    private static UpdateAppClient instance;

    public static UpdateAppClient getInstance() {
        if (UpdateAppClient.instance == null) {
            synchronized (UpdateAppClient.class) {
                if (UpdateAppClient.instance == null) {
                    instance = new UpdateAppClient();
                }
            }
        }
        return instance;
    }

    /**
     * 检查appId 是 是否需要更新
     *
     * @param context  context
     * @param appId    appId
     * @param callback 是否升级 , 升级信息
     */
    public void checkAppIsUpdate(Context context, String appId, UpdateAppRepository.UpdateAppCallBack callback) {

        // The dialog is shown only when the flag and the details are both present. On a failed
        // request the repository reports false with null, so no dialog appears, but the caller's
        // callback is still invoked.
        UpdateAppRepository.getInstance().checkAppIsUpdate(context, appId, (needInstall, detailDTO) -> {

            if (needInstall && detailDTO != null) {

                // 升级更新弹框
                AppUpdater.showUpdateDialog(context, detailDTO);

            }

            callback.UpdateAppNewVersion(needInstall, detailDTO);
        });

    }


    public void upsertAppCrowdData(Context context, String appId, String tbCepServerUrl, String tbCepAppKey, String type, String userId, String userName, String merchantCode, StatefulDataCallback<Boolean> callback) {
        UpdateAppRepository.getInstance().upsertAppCrowdData(context, appId, tbCepServerUrl, tbCepAppKey, type, userId, userName, merchantCode, callback);
    }


    public void getAppNewVersionInfo(Context context, String appId, StatefulDataCallback<MmcAiotDeviceAppDetailDTO> callback) {
        UpdateAppRepository.getInstance().getAppNewVersionInfo(context, appId, callback);
    }
}
