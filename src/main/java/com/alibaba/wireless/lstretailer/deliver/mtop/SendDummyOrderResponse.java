/*
 * Response wrapper whose getData narrows the BaseOutDo payload to SendOrderResponseData, the same
 * type the offline send response uses.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class SendDummyOrderResponse extends BaseOutDo {

	private SendOrderResponseData data;
	
	@Override
	public SendOrderResponseData getData() {
		return data;
	}

	public void setData(SendOrderResponseData data) {
		this.data = data;
	}
	
}
