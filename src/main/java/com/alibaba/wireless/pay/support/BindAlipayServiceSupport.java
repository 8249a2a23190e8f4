/*
 * Implements the bind service by building one request object per operation. It passes that object,
 * with the response class expected back and the caller's listener, to NetService.asynConnect.
 * Results reach the caller only through that listener. The lifecycle methods are empty, so the
 * init call the manager makes before each operation has no effect here.
 */
package com.alibaba.wireless.pay.support;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.pay.BindAlipayService;
import com.alibaba.wireless.pay.support.bind.request.BandAlipayBindRequest;
import com.alibaba.wireless.pay.support.bind.request.FindMemberByUserIdRequest;
import com.alibaba.wireless.pay.support.bind.request.UnBandAlipayBindRequest;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponse;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponse;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetRequest;

public class BindAlipayServiceSupport implements BindAlipayService {
	private static final String TAG = "BindAlipayService";

	@Override
	public void bindAlipay(String account, NetDataListener dataListener) {
		BandAlipayBindRequest nBandAlipayBindRequest = new BandAlipayBindRequest();
		nBandAlipayBindRequest.setAccountNo(account);
		// bindFrom is "Android " plus the app version name; for example, version name 1.2 gives
		// "Android 1.2".
		nBandAlipayBindRequest.setBindFrom("Android " + AppInfo.INSTANCE.versionName()) ;
		NetService netService = ServiceManager.get(NetService.class);
		// NetService is looked up on every call rather than kept in a field.
		netService.asynConnect(new NetRequest(nBandAlipayBindRequest, BandAlipayBindResponse.class), dataListener);
	}

	@Override
	public void unbindAlipay(NetDataListener dataListener) {
		// Unbind and lookup set no fields on their requests; the request type alone selects the
		// operation.
		UnBandAlipayBindRequest nUnBandAlipayBindRequest = new UnBandAlipayBindRequest();
		NetService netService = ServiceManager.get(NetService.class);
		netService.asynConnect(new NetRequest(nUnBandAlipayBindRequest,
				UnBandAlipayBindResponse.class), dataListener);
	}
	
	@Override
	public void findMemberByUserId(NetDataListener dataListener) {
		FindMemberByUserIdRequest nFindMemberByUserIdRequest = new FindMemberByUserIdRequest();
		NetService netService = ServiceManager.get(NetService.class);
		netService.asynConnect(new NetRequest(nFindMemberByUserIdRequest,
				FindMemberByUserIdResponse.class), dataListener);
	}

	@Override
	public void init(Context context, ServiceConfig config) {

	}

	@Override
	public void destory() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void lazyInit() {

	}

	public static String getVersionName(Context context) {
		try {
			// Looks up this app's own package with flags 0 and returns its versionName.
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packInfo.versionName;
		} catch (Exception e) {
			// Any exception, such as the package not being found, is logged under the tag
			// "VersionUtil". A fixed version string is returned instead of null.
			Log.e("VersionUtil", e.getMessage(), e);
			return "6.0.0.0";
		}
	}
}
