/*
 * Plain holder for one crowd record: the app, the user and device that run it, the merchant, a
 * type, the version code and name, and two warehouse codes. It has the same ten string fields as
 * UpsertAppCrowdData, so a record can be copied field by field into that request. Each getter and
 * setter only reads or writes its own field with no checks, so any field may be null.
 */
package com.alibaba.mmc.app.update.model;

/**
 * Who uses which version of the app on which device (the update crowd).
 */
public class MmcUsertCrowdDTO {
    private String appId;
    private String userId;
    private String userName;
    private String deviceName;
    private String merchantCode;
    /**
     * A free string; nothing in this class limits its values.
     */
    private String type;
    /**
     * A string like the code in MmcAiotDeviceAppDetailDTO, not the long that
     * AppUtil.getVersionCode returns, so it must be converted before it is compared with the
     * installed version.
     */
    private String versionCode;
    private String versionName;
    /**
     * The two warehouse codes are separate fields, and nothing here ties one to the other.
     */
    private String warehouseCode;
    private String logisticsWareHouseCode;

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
