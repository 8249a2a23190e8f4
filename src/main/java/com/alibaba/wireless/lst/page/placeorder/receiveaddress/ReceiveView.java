/*
 * Callbacks the presenter drives: save success or failure, display of receiver info, and the case
 * where the handed-over info is gone.
 */
package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

public interface ReceiveView {
	public void saveReceiveAddressSuccess(ReceiverInfo receiverInfo);
	public void saveReceiveAddressFail(String errorMsg);
	public void updateView(ReceiverInfo receiverInfo);
	public void errorMemoryRecovery();
}
