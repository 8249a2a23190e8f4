/*
 * Sends update calls over MTOP. Each method copies its arguments into a request payload and sends
 * it through MtopRequester with a result class. The listener then gets the parsed result from
 * BaseOutDo.getData: an MmcAiotDeviceAppDetailDTO for the release query, or a StringResultModel
 * for the crowd upsert.
 */
package com.alibaba.mmc.app.update.source;

import android.content.Context;

import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;
import com.alibaba.mmc.app.update.model.MmcUsertCrowdDTO;
import com.alibaba.mmc.app.update.model.StringResultModel;
import com.alibaba.mmc.app.update.request.GetDeviceAppReleaseDetailByAppStore;
import com.alibaba.mmc.app.update.request.UpsertAppCrowdData;
import com.alibaba.mmc.app.update.rpc.MtopRequester;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public class UpdateAppRemoteDataSource implements UpdateAppDataSource {

    @Override
    public void getDeviceAppReleaseDetailByAppStore(Context context, String appId, String deviceName,
                                             IRemoteBaseListener iRemoteBaseListener) {
        // A new payload is built per call, so concurrent calls never share request state.
        GetDeviceAppReleaseDetailByAppStore request = new GetDeviceAppReleaseDetailByAppStore();
        request.setAppId(appId);
        request.setDeviceName(deviceName);
        // Uses the default POST method and no extra headers or biz-ext. The listener's onSuccess
        // receives the parsed MmcAiotDeviceAppDetailDTO.
        MtopRequester.create(MmcAiotDeviceAppDetailDTO.class).setRequest(request).request(context, iRemoteBaseListener);
    }

    @Override
    public void upsertAppCrowdData(Context context, MmcUsertCrowdDTO dto,
                                    IRemoteBaseListener iRemoteBaseListener) {
        // dto must be non-null because its getters are called directly. Each field is copied one
        // to one, and null values stay null in the payload.
        UpsertAppCrowdData upsertAppCrowdData = new UpsertAppCrowdData();
        upsertAppCrowdData.setAppId(dto.getAppId());
        upsertAppCrowdData.setDeviceName(dto.getDeviceName());
        upsertAppCrowdData.setVersionCode(dto.getVersionCode());
        upsertAppCrowdData.setType(dto.getType());
        upsertAppCrowdData.setUserId(dto.getUserId());
        upsertAppCrowdData.setUserName(dto.getUserName());
        upsertAppCrowdData.setVersionName(dto.getVersionName());
        upsertAppCrowdData.setWarehouseCode(dto.getWarehouseCode());
        upsertAppCrowdData.setLogisticsWareHouseCode(dto.getLogisticsWareHouseCode());
        upsertAppCrowdData.setMerchantCode(dto.getMerchantCode());
        MtopRequester.create(StringResultModel.class).setRequest(upsertAppCrowdData)
                .request(context, iRemoteBaseListener);

    }
}
