package com.alibaba.wireless.pay.support;

import java.util.Map;

/**
 * Both outcomes deliver raw key-value maps rather than typed results.
 */
public interface VerifyAlipayListner {
	public void onSuccess(Map<String, Object> userInfo);

	public void onFailed(Map<String, Object> res);
}
