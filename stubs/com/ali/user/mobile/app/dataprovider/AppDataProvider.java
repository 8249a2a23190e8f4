/* Stand-in for the sign-in SDK's app settings (outside SDK, not fetched): what Login.init is given plus app overridable switches. */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.ali.user.mobile.log.LoggerProxy;
import com.ut.device.UTDevice;

public class AppDataProvider {
    private Context context;
    private String ttid;
    private int envType;
    private LoggerProxy loggerProxy;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public String getTTID() {
        return ttid;
    }

    public int getEnvType() {
        return envType;
    }

    /** No app key is handed to this stand-in. */
    public String getAppkey() {
        return null;
    }

    /** No Alipay SSO key is held by this stand-in. */
    public String getAlipaySsoDesKey() {
        return null;
    }

    public String getDeviceId() {
        return context == null ? null : UTDevice.getUtdid(context);
    }

    public void setLoggerProxy(LoggerProxy loggerProxy) {
        this.loggerProxy = loggerProxy;
    }

    public LoggerProxy getLoggerProxy() {
        return loggerProxy;
    }

    public boolean supportPwdLogin() {
        return true;
    }

    public int getMaxHistoryAccount() {
        return 3;
    }

    public int getSite() {
        return 0;
    }

    public boolean isNeedWindVaneInit() {
        return false;
    }
}
