/*
 * Declares the app's Alipay payment and verification operations as a Service. It covers paying
 * orders, checking passwords, verifying users and fetching Alipay account ids. Every method
 * returns void, so each takes the current Activity and reports back through a listener.
 */
package com.alibaba.wireless.pay;

import android.app.Activity;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.pay.support.VerifyAlipayListner;

public interface PayService extends Service {
	public void pay(Activity context,String listId,String bizTag,String payToken,String tbToken,String extra,PayListener listener);

	public void checkPWD(Activity activity, String data,String listId,String bizName,String payToken,PayListener listener);

	/**
	 * Unlike the other verification calls, results come back as maps through VerifyAlipayListner.
	 */
	public void verifyByAlipay(Activity activity, String user_id, String scene_type, String signature, String callingPkg,String pageName, String clientTime, String tbToken, VerifyAlipayListner listner);
	public void payOrder(final Activity context, String bizType, String bizCode, String orderInfo, String runtimeCheck, final PayListener listener);

	public void getVerifyAlipayEnvString(Activity activity, AlipayVerifyListener listener);

	public void verifyAlipayByToken(Activity activity, String credusToken, String sceneType, String scanId, String clientTime, AlipayVerifyListener listener);

	public void getAlipayUserId(Activity activity, String sceneType, String clientTime, com.alibaba.wireless.pay.AlipayUserIdListener listener);

	/**
	 * Starts Alipay account authorisation for transaction targetId. Alipay returns the auth code
	 * to mmc://alipayAuthResult; the listener hears only a failure to start.
	 */
	public void authAlipayAccount(Activity activity, String targetId, String sceneType, com.alibaba.wireless.pay.AlipayUserIdListener listener);
}
