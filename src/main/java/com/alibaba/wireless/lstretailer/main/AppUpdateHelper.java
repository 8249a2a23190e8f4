/*
 * Uploads the logged-in user's crowd data to the update client, then asks the client whether a
 * newer app version exists. checkAppCrowdData is the entry point. It compares the stored user id
 * and upload time under the Constants keys, then either uploads first or goes straight to
 * checkAppUpdate. It skips the upload when the same user succeeded within the last day. Both
 * methods do nothing when no user is logged in.
 */
package com.alibaba.wireless.lstretailer.main;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mmc.app.update.UpdateAppClient;
import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;
import com.alibaba.mmc.app.update.repository.UpdateAppRepository;
import com.alibaba.mmc.app.update.rpc.StatefulDataCallback;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.taobao.login4android.Login;

public class AppUpdateHelper {

    /**
     * The version-check callback is empty, so nothing is done here with the reported result.
     */
    public static void checkAppUpdate(final Context context) {
        if (TextUtils.isEmpty(Login.getUserId())) {
            return;
        }
        UpdateAppClient.getInstance().checkAppIsUpdate(context, "71", new UpdateAppRepository.UpdateAppCallBack() {
            @Override
            public void UpdateAppNewVersion(boolean b, MmcAiotDeviceAppDetailDTO mmcAiotDeviceAppDetailDTO) {
            }
        });
    }

    public static void checkAppCrowdData(final Context context) {
        if (TextUtils.isEmpty(Login.getUserId())) {
            return;
        }
        //本地保存的 userId
        String userId = SharedPreferenceUtil.getString(Constants.APP_UPDATE, Constants.USER_ID, "");
        //当前的 userId
        String newUserId = Login.getUserId();
        //有效期 1天
        long expiredTime = SharedPreferenceUtil.getLong(Constants.APP_UPDATE, Constants.USER_EXPIRED_TIME, 0);
        //参数过期时间是否到期
        boolean hasExpired = (System.currentTimeMillis()) > expiredTime + 24 * 3600 * 1000;
        //userId是否相同
        boolean hasSameUserId = newUserId.equals(userId);

        if (TextUtils.isEmpty(Login.getUserId()) || !hasSameUserId || hasExpired) {
            UpdateAppClient.getInstance().upsertAppCrowdData(context, "71", "", "", "LEADER", Login.getUserId(), Login.getNick(), "", new StatefulDataCallback<Boolean>() {
                @Override
                public void onDataLoaded(Boolean data) {
                    // Time and user are saved only on success. A failed upload leaves the old
                    // values, is retried on the next call, and runs no update check for that
                    // attempt.
                    SharedPreferenceUtil.putLong(Constants.APP_UPDATE, Constants.USER_EXPIRED_TIME, System.currentTimeMillis());
                    SharedPreferenceUtil.putString(Constants.APP_UPDATE, Constants.USER_ID, newUserId);
                    checkAppUpdate(context);
                }

                @Override
                public void onDataLoadError(StatefulDataCallback.ErrorInfo errorInfo) {
                }
            });
        } else {
            checkAppUpdate(context);
        }
    }

}
