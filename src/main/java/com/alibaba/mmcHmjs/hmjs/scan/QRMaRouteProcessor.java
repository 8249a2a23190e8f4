/*
 * Routes QR codes whose text starts with "mmc", "weixin" or "http" through the app router, using
 * the application context.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.router.Router;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

public class QRMaRouteProcessor implements MaProcessor {
    @Override
    public boolean canHandle(MaScanResult result) {
        return result != null
                && result.type == MaScanType.QR
                && result.text != null
                && (result.text.startsWith("mmc") || result.text.startsWith("weixin") || result.text.startsWith("http"));
    }

    @Override
    public void process(MaScanResult result) {
        Router.getInstance().route(AppInfo.INSTANCE.application(), result.text);
    }
}
