/*
 * Turns app update requests into calls on a remote data source and translates listener results
 * into the two callback styles callers use. Every request first reads the device's utdid from
 * UTDevice. The update check and the version lookup send it with the appId to the same
 * release-detail query, while the crowd upsert stores it as the device name. The update check
 * reports failures only as a negative result; the other calls forward the response code and
 * message.
 */
package com.alibaba.mmc.app.update.repository;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mmc.app.update.log.MLog;
import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;
import com.alibaba.mmc.app.update.model.MmcUsertCrowdDTO;
import com.alibaba.mmc.app.update.model.StringResultModel;
import com.alibaba.mmc.app.update.rpc.StatefulDataCallback;
import com.alibaba.mmc.app.update.source.UpdateAppDataSource;
import com.alibaba.mmc.app.update.source.UpdateAppRemoteDataSource;
import com.alibaba.mmc.app.update.util.AppUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.ut.device.UTDevice;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * <pre>
 *     desc  : app 更新的数据仓库
 * </pre>
 */
public class UpdateAppRepository {
    private final String TAG = UpdateAppRepository.class.getSimpleName();
    private static UpdateAppRepository instance;
    /**
     * Set once in the constructor to UpdateAppRemoteDataSource. Every request in this class goes
     * through it, so replacing it changes where all data comes from.
     */
    private UpdateAppDataSource mUpdateDataSource;

    public static UpdateAppRepository getInstance() {
        if (UpdateAppRepository.instance == null) {
            synchronized (UpdateAppRepository.class) {
                if (UpdateAppRepository.instance == null) {
                    instance = new UpdateAppRepository();
                }
            }
        }
        return UpdateAppRepository.instance;
    }


    /**
     * Because the constructor is public, instances apart from the shared one can also be made,
     * each with its own remote data source.
     */
    public UpdateAppRepository() {
        this.mUpdateDataSource = new UpdateAppRemoteDataSource();
    }


    /**
     * 检查appId 是 是否需要更新
     *
     * @param context  context
     * @param appId    appId
     * @param callback 是否升级 , 升级信息
     */
    public void checkAppIsUpdate(Context context, String appId, UpdateAppCallBack callback) {

        String utdid = UTDevice.getUtdid(context);

        this.mUpdateDataSource.getDeviceAppReleaseDetailByAppStore(context, appId, utdid, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                // System errors and ordinary errors both map to (false, null), so a caller cannot
                // tell a failed request from a response that needs no update.
                if (callback != null) {
                    callback.UpdateAppNewVersion(false, null);
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                MmcAiotDeviceAppDetailDTO dto = (MmcAiotDeviceAppDetailDTO) baseOutDo.getData();
                if (callback != null) {
                    // The install decision is computed only when a callback exists. A null dto is
                    // still passed to checkNeedInstall, which then returns false.
                    boolean need = checkNeedInstall(context, dto);
                    callback.UpdateAppNewVersion(need, dto);
                }

            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (callback != null) {
                    callback.UpdateAppNewVersion(false, null);
                }
            }
        });
    }

    /**
     * 判断是否需要下载
     *
     * @param context   context
     * @param detailDTO 新版本信息
     * @return 新版本号是否大于当前版本号
     */
    private boolean checkNeedInstall(Context context, MmcAiotDeviceAppDetailDTO detailDTO) {

        // A missing detail or an empty download URL leaves nothing to install, so the version
        // comparison is skipped.
        if (detailDTO == null || TextUtils.isEmpty(detailDTO.getDownloadUrl())) {
            MLog.e(TAG, "notNeedInstall for illegal info ");
            return false;
        }

        // The server's version code arrives as a string and is parsed to int, then compared with
        // the installed version as a long. For example, a returned "12" with 11 installed gives
        // true, while 12 installed gives false, so only a strictly newer build triggers an update.
        int newVersionCode = Integer.parseInt(detailDTO.getVersionCode());
        long oldVersionCode = AppUtil.getVersionCode(context);

        return newVersionCode > oldVersionCode;


    }

    /**
     * Receives the install decision together with the fetched details. The details are null when
     * the request failed.
     */
    public interface UpdateAppCallBack {
        void UpdateAppNewVersion(boolean isNeed, MmcAiotDeviceAppDetailDTO detailDTO);
    }


    /**
     * 上传app 版本数据
     *
     * @param context        context
     * @param appId          appId
     * @param tbCepServerUrl warehouseCode
     * @param tbCepAppKey    logisticsWareHouseCode
     * @param type           type
     * @param userId         userId
     * @param userNick       userNick
     * @param merchantCode   merchantCode
     * @param callback       上传结果
     */
    public void upsertAppCrowdData(Context context, String appId, String tbCepServerUrl, String tbCepAppKey, String type, String userId, String userNick, String merchantCode, StatefulDataCallback<Boolean> callback) {
        String utdid = UTDevice.getUtdid(context);

        // The DTO combines the caller-supplied user and merchant fields with this device's utdid
        // as the device name and with the installed version code and name read through AppUtil.
        MmcUsertCrowdDTO crowdDTO = new MmcUsertCrowdDTO();

        crowdDTO.setAppId(appId);
        crowdDTO.setUserId(userId);
        crowdDTO.setUserName(userNick);

        crowdDTO.setDeviceName(utdid);
        crowdDTO.setMerchantCode(merchantCode);

        crowdDTO.setType(type);
        crowdDTO.setVersionCode(String.valueOf(AppUtil.getVersionCode(context)));
        crowdDTO.setVersionName(AppUtil.getVersionName(context));

        crowdDTO.setWarehouseCode(tbCepServerUrl);
        crowdDTO.setLogisticsWareHouseCode(tbCepAppKey);


        this.mUpdateDataSource.upsertAppCrowdData(context, crowdDTO, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (callback != null) {
                    // Failures reach the caller through onDataLoadError with the response's ret
                    // code and message, unlike checkAppIsUpdate, which reports only false.
                    callback.onDataLoadError(new StatefulDataCallback.ErrorInfo(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                StringResultModel model = (StringResultModel) baseOutDo.getData();
                if (callback != null) {
                    // Only a result string exactly equal to "true" counts as success. A null model
                    // or any other value, including a different letter case, is reported as
                    // onDataLoaded(false) rather than as an error.
                    if (model != null && "true".equals(model.getResult())) {
                        callback.onDataLoaded(true);
                    } else {
                        callback.onDataLoaded(false);
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (callback != null) {
                    callback.onDataLoadError(new StatefulDataCallback.ErrorInfo(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));

                }
            }
        });

    }


    /**
     * Fetches the same release detail as checkAppIsUpdate but returns it unfiltered, with no
     * version comparison and no dialog, leaving any decision to the caller.
     */
    public void getAppNewVersionInfo(Context context, String appId, StatefulDataCallback<MmcAiotDeviceAppDetailDTO> callback) {

        String utdid = UTDevice.getUtdid(context);

        this.mUpdateDataSource.getDeviceAppReleaseDetailByAppStore(context, appId, utdid, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (callback != null) {
                    callback.onDataLoadError(new StatefulDataCallback.ErrorInfo(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                MmcAiotDeviceAppDetailDTO detailInfo = (MmcAiotDeviceAppDetailDTO) baseOutDo.getData();
                if (callback != null) {
                    callback.onDataLoaded(detailInfo);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (callback != null) {
                    callback.onDataLoadError(new StatefulDataCallback.ErrorInfo(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));

                }

            }
        });

    }

}
