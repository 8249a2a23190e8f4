/*
 * Request payload for fetching an app release's detail for one device, filled by a remote data
 * source and handed to MtopRequester as the request object.
 */
package com.alibaba.mmc.app.update.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetDeviceAppReleaseDetailByAppStore implements IMTOPDataObject {
    /**
     * The upper-case fields hold the API name, its version and two flags; deviceName and appId are
     * the parameters, and they stay null until set.
     */
    private String API_NAME      = "mtop.alibaba.mmc.aiot.manage.getDeviceAppReleaseDetailByAppStore";
    private String VERSION       = "1.0";
    private boolean NEED_ECODE   = false;
    private boolean NEED_SESSION = false;

    /**
     * Both parameters default to null, so a caller that sets neither sends a request without them.
     */
    private String  deviceName = null;
    private String  appId = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
