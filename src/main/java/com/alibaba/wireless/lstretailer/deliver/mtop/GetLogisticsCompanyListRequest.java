/*
 * Request body for the logistics-company list call. Alongside the business fields operatorIp,
 * memberId and serviceType, it carries the API name, version and ecode and session flags, each
 * with a getter and setter.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetLogisticsCompanyListRequest implements IMTOPDataObject {

    /**
     * API name and version identify the remote call; the setters can change them on a single
     * instance.
     */
    private String API_NAME = "mtop.ali.MLogisticsCompanyService.getLogisticsCompanyList";
    private String VERSION = "1.0";
    /**
     * Both flags are false here, unlike the two order requests, which set them true.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * All three business fields start null; DeliverBO.queryLogistics fills each before sending.
     */
    private String operatorIp = null;
    private String memberId = null;
    private String serviceType = null;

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

    public String getOperatorIp() {
        return operatorIp;
    }

    public void setOperatorIp(String operatorIp) {
        this.operatorIp = operatorIp;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
