/*
 * Request object for the upsert-app-crowd Mtop API. It carries the API name, the version and two
 * flags, plus the same ten string fields as MmcUsertCrowdDTO for the device's user and app
 * version. The four upper-case fields are private instance fields with getters only, so every
 * request has the fixed name, version "1.0" and both flags false. The data fields stay null until
 * their setters are called.
 */
package com.alibaba.mmc.app.update.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Saves this device's user and app version into the update crowd.
 */
public class UpsertAppCrowdData implements IMTOPDataObject {
    /**
     * There is no setter for this field, so each instance sends the same API name.
     * GetTimestampRequest keeps the same four values as public fields instead.
     */
    private String API_NAME      = "mtop.alibaba.mmc.aiot.manage.upsertAppCrowdData";
    private String VERSION       = "1.0";
    /**
     * With both flags false, the request declares that it needs neither an ecode nor a login
     * session.
     */
    private boolean NEED_ECODE   = false;
    private boolean NEED_SESSION = false;

    /**
     * These fields mirror MmcUsertCrowdDTO one for one, so a crowd record copies across by
     * matching setters.
     */
    private String appId;
    private String userId;
    private String userName;
    private String deviceName;
    private String merchantCode;
    private String type;
    private String versionCode;
    private String versionName;
    private String warehouseCode;
    private String logisticsWareHouseCode;

    public String getAPI_NAME() { return API_NAME; }
    public String getVERSION() { return VERSION; }
    public boolean isNEED_ECODE() { return NEED_ECODE; }
    public boolean isNEED_SESSION() { return NEED_SESSION; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getMerchantCode() { return merchantCode; }
    public void setMerchantCode(String merchantCode) { this.merchantCode = merchantCode; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getWarehouseCode() { return warehouseCode; }
    public void setWarehouseCode(String warehouseCode) { this.warehouseCode = warehouseCode; }
    public String getLogisticsWareHouseCode() { return logisticsWareHouseCode; }
    public void setLogisticsWareHouseCode(String logisticsWareHouseCode) { this.logisticsWareHouseCode = logisticsWareHouseCode; }
}
