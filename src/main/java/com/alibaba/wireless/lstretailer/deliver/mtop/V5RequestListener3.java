/*
 * Network callback base that unwraps a BaseOutDo result and hands its inner data to subclasses.
 * onDataArrive first calls onThreadDataArrive on the delivering thread, then refreshUI posts
 * onUIDataArrive, onUINoData or onUINoNet through Handler_. A null response or an invalid-session
 * error instead triggers a login and reports nothing to the UI.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.platform.login.user.LoginListener;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.PhoneInfo;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 类说明
 */
public abstract class V5RequestListener3<T> implements NetDataListener {
	/** 非空判定 */
	protected boolean hasData = false;// 是否有数据
	protected List listData = null; // 数据
	
	@Override
	public void onDataArrive(NetResult response) {
		Object data = null;
		// The error code match ignores case; in this branch no subclass callback runs, only
		// login(true) with a one-shot listener.
		if (response == null || "ERR_SID_INVALID".equalsIgnoreCase(response.getErrCode())) {
			// 会话失效，重新登录
			AliMemberService memberService = ServiceManager.get(AliMemberService.class);
			memberService.addLoginListener(loginAfterTryAgain());
			memberService.login(true);
		} else {
			// data stays null when the API failed, the payload is missing or its inner data is
			// null, and null is then reported as no data or no network; a payload that is not a
			// BaseOutDo throws ClassCastException at the cast below.
			if (response != null && response.getData() != null && response.isApiSuccess()) {
				//获取 BaseOutDo 外面放一层壳
				BaseOutDo baseOutDo = (BaseOutDo) response.getData();
				//获取 泛型T
				if (baseOutDo != null && baseOutDo.getData() != null) {
					data = baseOutDo.getData();
				}
			}
			// 执行【生产者线程的】的业务逻辑，有的需要
			onThreadDataArrive(null, (T) data);
			// 提交【消费者线程】的任务, 刷新UI
			refreshUI(null, (T) data);			
		}
	}
	
	/**
	 * 登陆后继续尝试
	 */
	public LoginListener loginAfterTryAgain() {
		// The callbacks have empty bodies, and isOnlyCallback returns true, so the listener is
		// dropped after the first login event.
		return new LoginListener() {
			public void success() {
				//登陆并获取sessionid成功
			}

			public void cancel() {
				// 表示登录/注册动作被用户取消
			}

			public void failured() {
				// 表示登录/注册动作失败，可通过ResultLogin ()的failReason () 获取错误原因
			}

			public void weedout() {
				// 表示登录Session过期
			}

			public boolean isOnlyCallback() {
				//该回调监听是否为单次事件，即监听到登录回调后是否会被删除并不再接收回调，true仅添加一次，也仅会有一次回调，false添加后会一直存在于登录回调队列中，长期多次触发回调
				return true;
			}
		};
	}
	
	/**
	 * Runnable that calls onUIDataArrive and prints any exception instead of letting it propagate;
	 * toString reports the enclosing listener.
	 */
	private class UITask implements Runnable {
		private Object apicontext;
		private T t;

		private UITask(Object apicontext, T t) {
			this.apicontext = apicontext;
			this.t = t;
		}

		public void run() {
			try {
				// 注意:所有的UI处理都要放此类中,2次debug捕获的UI前台异常
				onUIDataArrive(apicontext, t);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public String toString() {
			return V5RequestListener3.this.toString();
		}
	}
	
	/**
	 * 在主线程刷新界面：有数据时回调数据，无数据时区分无网络与无数据
	 * 
	 * @param t
	 */
	protected void refreshUI(final Object apicontext, final T t) {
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
	 * 执行其他业务逻辑, 防止子线程不执行
	 * 
	 * @param t
	 */
	public void onThreadDataArrive(final Object apicontext,final T t) {
		
	}

	/**
	 * 正常响应，并且有数据
	 * 
	 * @param t
	 *            数据模型
	 */
	public abstract void onUIDataArrive(Object apicontext, T t);

	/**
	 * 正常响应，但无数据
	 * 
	 */
	public abstract void onUINoData();
	
	/**
	 * 无网络
	 */
	public abstract void onUINoNet();
	
	/**
	 * 显示进度
	 */
	public abstract void onUIProgress(Object apicontext, String tips, int current, int total);

}
