package com.alibaba.wireless.pay;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.net.NetDataListener;

/**
 * Results come back through the given listener, not as return values.
 */
public interface BindAlipayService extends Service {

	/**
	 * 绑定支付宝账号
	 * @param account
	 * @param dataListener
	 */
	public void bindAlipay(String account, NetDataListener dataListener);
	
	/**
	 * 解绑支付宝
	 * @param dataListener
	 */
	public void unbindAlipay(NetDataListener dataListener);
	
	/**
	 * 查看绑定关系
	 * @param dataListener
	 */
	public void findMemberByUserId(NetDataListener dataListener);
}
