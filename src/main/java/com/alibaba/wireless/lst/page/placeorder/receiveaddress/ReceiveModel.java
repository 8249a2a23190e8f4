package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

import rx.Observable;

/**
 * Where the receive-address page gets the receiver to edit and saves it.
 */
public interface ReceiveModel {

	ReceiverInfo getReceiveInfoByHash(int hash);

	Observable saveReceiveAddress(SaveReceiveAddressRequest saveReceiveAddressRequest);
}
