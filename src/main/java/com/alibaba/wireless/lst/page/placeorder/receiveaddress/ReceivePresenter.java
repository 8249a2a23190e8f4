/*
 * Contract for the receive-address presenter: load receiver info from a URL, save an address,
 * replace the shown info and release subscriptions.
 */
package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import android.net.Uri;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

public interface ReceivePresenter {
	public void handleRequestUrl(Uri uri);
	public void saveReceiveAddress(SaveReceiveAddressRequest saveReceiveAddressRequest);
	public void destroy();
	public void updateReceiverInfo(ReceiverInfo receiverInfo);
}
