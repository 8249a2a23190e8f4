/*
 * Forwards each operation to the bind service obtained from ServiceManager. It first calls init
 * with the stored activity and a null config, then passes the arguments and listener through. The
 * methods are synchronized on the instance, so forwarding through one manager never overlaps.
 */
package com.alibaba.wireless.pay.support;

import android.app.Activity;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.pay.BindAlipayService;
import com.alibaba.wireless.service.net.NetDataListener;

public class BindAlipayManager {
	private static final String TAG = "BindAlipayService";
    private Activity mActivity;
    
    public BindAlipayManager(Activity c){
    	// A null activity fails here at construction rather than later inside init.
    	if(c == null){
    		throw new NullPointerException();
    	}
    	mActivity = c;
    }
    
    synchronized public void bindAlipay(String account, NetDataListener dataListener){
    	BindAlipayService service = ServiceManager.get(BindAlipayService.class);
    	service.init(mActivity, null);
    	service.bindAlipay(account, dataListener);
    }
    
	synchronized public void unbindAlipay(NetDataListener dataListener){
		BindAlipayService service = ServiceManager.get(BindAlipayService.class);
		service.init(mActivity, null);
		service.unbindAlipay(dataListener);
	}

	synchronized public void findMemberByUserId(NetDataListener dataListener){
		BindAlipayService service = ServiceManager.get(BindAlipayService.class);
		service.init(mActivity, null);
		service.findMemberByUserId(dataListener);
	}
}
