package com.alipay.android.phone.lst.as.tool;

import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * One scan service for the process, shared by every camera manager.
 */
public class MPaasScanServiceFactory {
    private static MPaasScanService sService;

    public static synchronized MPaasScanService getInstance() {
        if (sService == null) {
            sService = new MPaasScanService();
        }
        return sService;
    }
}
