package com.alibaba.wireless.pay;

import android.content.Context;

/**
 * Reports a payment outcome with context, view name, order id and business tag; failures add an
 * error message.
 */
public interface PayListener {
	public void onPaySuccess(Context context,String currViewName,String orderId,String bizTag);
	
	public void onPayFailed(Context context,String currViewName,String orderId,String bizTag,String errorMsg);
}
