/*
 * Request object for the MTOP API "mtop.alibaba.lsttrade.alipay.accountAuthSign", version 1.0,
 * with session and ecode both required by default. It carries the client system, app and data
 * versions, the scene type, a target id and a return URL. These are the values used to start the
 * account authorisation that PayService.authAlipayAccount describes.
 */
package com.alibaba.wireless.pay.support.auth.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AlipaySignServiceAuthSignRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.alibaba.lsttrade.alipay.accountAuthSign";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	private String system = null;
	private String appVersion = null;
	private String dataVersion = null;
	private String sceneType = null;

	/**
	 * Holds the target id; getTargetId and setTargetId read and write this field, and no field is
	 * named targetId.
	 */
	private String paramForReturnUrl = null;
	/**
	 * True by default, so a signed result is requested in encoded form unless a caller turns it
	 * off.
	 */
	private boolean needEncodeSign = true;

	/**
	 * Matches the address where PayService expects Alipay to deliver the auth code; changing it
	 * means that result must be handled at the new address.
	 */
	private String returnUrl = "mmc://alipayAuthResult";
	
	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public String getTargetId() {
		return paramForReturnUrl;
	}

	public void setTargetId(String targetId) {
		this.paramForReturnUrl = targetId;
	}

	public boolean isNeedEncodeSign() {
		return needEncodeSign;
	}

	public void setNeedEncodeSign(boolean needEncodeSign) {
		this.needEncodeSign = needEncodeSign;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
	
}
