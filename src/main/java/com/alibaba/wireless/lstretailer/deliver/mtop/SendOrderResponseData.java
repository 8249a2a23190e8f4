package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Result of sending an order (offline or dummy): whether it was sent, and why not.
 */
public class SendOrderResponseData implements IMTOPDataObject {
	private boolean success;
	private String resultMsg;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
