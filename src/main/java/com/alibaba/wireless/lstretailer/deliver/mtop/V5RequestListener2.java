/*
 * Listener base that moves a result onto the Handler_ thread and splits a null result into either
 * no data or no network.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import com.alibaba.wireless.service.net.V5RequestListener;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.PhoneInfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 类说明   显示管理
 */
public abstract class V5RequestListener2<T extends IMTOPDataObject> extends V5RequestListener<T> {
	/**
	 * 在主线程刷新界面：有数据时回调数据，无数据时区分无网络与无数据
	 * 
	 * @param t
	 */
	@Override
	protected void refreshUI(final Object apicontext, final T t) {
		// The work is posted, not run inline; a null t calls onUINoData when the network check
		// passes and onUINoNet otherwise, while non-null data goes to the inherited
		// onUIDataArrive.
		Handler_.getInstance().post(new Runnable() {
			public void run() {
				if (t == null) {
					if (PhoneInfo.checkNetWork(AppUtil.getApplication())){
						onUINoData();
					}else{
						onUINoNet();
					}
				} else {
					onUIDataArrive(apicontext, t);
				}
			}
		});
	}

	/**
	 * 正常响应，但无数据
	 * 
	 */
	public abstract void onUINoData();
	
	/**
	 * 无网络
	 */
	public abstract void onUINoNet();

}
