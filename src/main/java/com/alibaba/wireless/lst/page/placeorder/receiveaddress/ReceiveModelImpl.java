/*
 * Model for the receive-address screen. It hands out receiver info stored earlier in
 * ReceiverInfoPipeline and wraps the save-address network call in an Observable.
 */
package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.utils.ReceiverInfoPipeline;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import rx.Observable;
import rx.Subscriber;

public class ReceiveModelImpl implements ReceiveModel{

	@Override
	public ReceiverInfo getReceiveInfoByHash(int hash) {
		// consume removes the entry, so a second lookup with the same hash returns null.
		return ReceiverInfoPipeline.get().consume(hash);
	}

	@Override
	public Observable saveReceiveAddress(final SaveReceiveAddressRequest saveReceiveAddressRequest) {
		return RxTop.from(new Observable.OnSubscribe<Boolean>() {
		    @Override
		    public void call(final Subscriber<? super Boolean> subscriber) {
		        NetService netService = ServiceManager.get(NetService.class);
		        NetRequest netRequest = new NetRequest(saveReceiveAddressRequest, null);
		        // syncConnect blocks inside the subscribe callback until the response arrives.
		        NetResult result =  netService.syncConnect(netRequest);
		        // Success needs both the API success flag and non-null JSON data. Otherwise the
		        // error description becomes the message of the emitted exception, and true is
		        // never emitted.
		        if (result.isApiSuccess() && result.getJsonData() != null) {
		            subscriber.onNext(true);
		            subscriber.onCompleted();
		        } else {
		            Exception exception = new Exception(result.getErrDescription());
		            subscriber.onError(exception);
		        }
		    }
		});
	}
}
