/*
 * Request object for the MTOP API "mtop.alibaba.lsttrade.alipay.getalipayaccountid", version 1.0,
 * with session and ecode required by default. It carries only a scene type and an auth code.
 */
package com.alibaba.wireless.pay.support.auth.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AlipaySignServiceGetAlipayUserIdRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.alibaba.lsttrade.alipay.getalipayaccountid";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

	private String sceneType = null;
	private String authCode = null;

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

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	
}
