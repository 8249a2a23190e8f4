/*
 * Presenter that loads receiver info handed over through ReceiverInfoPipeline, splits its address
 * text into province, city and area, and saves edited addresses through the model. receiverInfo is
 * the shared state: handleRequestUrl or updateReceiverInfo sets it, and a successful save reports
 * it back to the view. Save subscriptions collect in one CompositeSubscription, which destroy
 * releases.
 */
package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import android.net.Uri;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ReceivePresenterImpl implements ReceivePresenter{
	private ReceiveModel receiveModel = new ReceiveModelImpl();
	private ReceiveView receiveView;
	private ReceiverInfo receiverInfo;
	private CompositeSubscription compositeSubscription;

	public ReceivePresenterImpl(ReceiveView receiveView) {
		this.receiveView = receiveView;
		compositeSubscription = new CompositeSubscription();
	}

	@Override
	public void handleRequestUrl(Uri uri) {
		String hashStr = uri.getQueryParameter("hash");
		try {
			// A missing or non-numeric hash throws NumberFormatException, which is caught below
			// and leaves the view unchanged.
			int hash = Integer.parseInt(hashStr);
			receiverInfo = receiveModel.getReceiveInfoByHash(hash);
			if(receiverInfo == null) {
				receiveView.errorMemoryRecovery();
				return;
			}
			// A missing level reuses the one before it: "Zhejiang Hangzhou" gives province
			// Zhejiang, and both city and area Hangzhou.
			String[] codeTextList = receiverInfo.addressCodeText.split("\\s");
			if(codeTextList != null) {
				receiverInfo.provinceText = codeTextList.length >= 1 ? codeTextList[0] : "";
				receiverInfo.cityText = codeTextList.length >= 2 ? codeTextList[1] : receiverInfo.provinceText;
				receiverInfo.areaText = codeTextList.length >= 3 ? codeTextList[2] : receiverInfo.cityText;
			}
			
			receiveView.updateView(receiverInfo);
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public void saveReceiveAddress(
			SaveReceiveAddressRequest saveReceiveAddressRequest) {

		Subscription subscription = receiveModel.saveReceiveAddress(saveReceiveAddressRequest)
		.subscribe(new SubscriberAdapter<Boolean>() {
			@Override
			public void onNext(Boolean object) {
				// Reports the stored receiverInfo, not the request that was saved.
				receiveView.saveReceiveAddressSuccess(receiverInfo);
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				receiveView.saveReceiveAddressFail(throwable.getMessage());
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
			}
		});
		
		compositeSubscription.add(subscription);
	}


	@Override
	public void destroy() {
		if(compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
			// After this, RxJava unsubscribes any subscription later added to the composite at
			// once.
			compositeSubscription.unsubscribe();
		}
	}

	@Override
	public void updateReceiverInfo(ReceiverInfo receiverInfo) {
		this.receiverInfo = receiverInfo;
		receiveView.updateView(receiverInfo);
	}
}
