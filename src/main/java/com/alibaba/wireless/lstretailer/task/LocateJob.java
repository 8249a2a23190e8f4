/*
 * Marks the map SDK's privacy notice as shown and agreed for the application, then asks the shared
 * LocateManager for one location update through that SDK.
 */
package com.alibaba.wireless.lstretailer.task;

import android.app.Application;

import com.alibaba.wireless.locate.LocateManager;
import com.amap.api.location.AMapLocationClient;

public class LocateJob {

    public static void start(Application application) {
        // 高德隐私合规
        AMapLocationClient.updatePrivacyShow(application, true, true);
        AMapLocationClient.updatePrivacyAgree(application, true);

        LocateManager locateManager = LocateManager.getInstance(application);
        locateManager.updateLocateByAMapOnce();
    }

}
