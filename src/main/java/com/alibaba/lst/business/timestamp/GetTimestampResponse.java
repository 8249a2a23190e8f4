/*
 * Response wrapper whose data payload carries the server timestamp string read by
 * TimeStampManager.
 */
package com.alibaba.lst.business.timestamp;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTimestampResponse extends BaseOutDo {
	private GetTimestampResponseData data;

	@Override
	public GetTimestampResponseData getData() {
		return data;
	}

	public void setData(GetTimestampResponseData data) {
		this.data = data;
	}
}
