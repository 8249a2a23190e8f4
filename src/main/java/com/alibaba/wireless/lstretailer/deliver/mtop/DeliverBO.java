/*
 * Entry point for delivery network calls, reached through one eagerly built instance. Query
 * methods fill a request object and hand it to a fresh AliApiProxy, whose asyncApiCall delivers
 * the typed response to the caller's NetDataListener. Sending takes two steps: a static factory
 * builds a dummy or offline send request stamped with the current time, then the matching deliver
 * method submits it.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import com.alibaba.wireless.service.net.AliApiProxy;
import com.alibaba.wireless.service.net.NetDataListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeliverBO {

    /**
     * Built at class load, so instance() needs no locking.
     */
    private static DeliverBO instance = new DeliverBO();

    private DeliverBO() {

    }

    public static final DeliverBO instance() {
        return instance;
    }

    public void queryLogistics(String memberId, NetDataListener netDataListener) {
        GetLogisticsCompanyListRequest request =
                new GetLogisticsCompanyListRequest();
        // memberId is the only caller-supplied value; operator IP and service type are fixed
        // literals for every call, while the send requests take their operator IP from the caller.
        request.setMemberId(memberId);
        request.setOperatorIp("192.168.1.1");
        request.setServiceType("ZX");

        AliApiProxy<GetLogisticsCompanyListRequest, GetLogisticsCompanyListResponse> aliApiProxy
                = new AliApiProxy<GetLogisticsCompanyListRequest, GetLogisticsCompanyListResponse>();
        // The response class tells the proxy what to bind the result to; the outcome arrives on
        // the listener, not as a return value.
        aliApiProxy.asyncApiCall(request, GetLogisticsCompanyListResponse.class, netDataListener);
    }

    public void getOrderInfo(long orderId, NetDataListener netDataListener) {
        GetOrderInfoRequest request = new GetOrderInfoRequest();
        // Order id is a long here, while the send factories take it as a String.
        request.setOrderId(orderId);
        AliApiProxy<GetOrderInfoRequest, GetOrderInfoResponse> aliApiProxy
                = new AliApiProxy<>();
        aliApiProxy.asyncApiCall(request, GetOrderInfoResponse.class, netDataListener);
    }

    public void getOrderEntries(long orderId, NetDataListener netDataListener) {
        GetOrderEntriesRequest request = new GetOrderEntriesRequest();
        request.setOrderId(orderId);
        AliApiProxy<GetOrderEntriesRequest, GetOrderEntriesResponse> aliApiProxy
                = new AliApiProxy<>();
        aliApiProxy.asyncApiCall(request, GetOrderEntriesResponse.class, netDataListener);
    }

    public static SendDummyOrderRequest createDummyOrderRequest(String orderId,
                                                                String orderEntryIds,
                                                                String memberId,
                                                                String tradeSourceType,
                                                                String operatorIp) {
        SendDummyOrderRequest sendDummyOrderRequest = new SendDummyOrderRequest();
        sendDummyOrderRequest.setOrderId(orderId);
        sendDummyOrderRequest.setOrderEntryIds(orderEntryIds);
        sendDummyOrderRequest.setMemberId(memberId);
        sendDummyOrderRequest.setTradeSourceType(tradeSourceType);
        // A new SimpleDateFormat per call avoids sharing a formatter that is not thread-safe; the
        // pattern yyyy-MM-dd HH:mm:ss uses the device's default time zone.
        sendDummyOrderRequest.setGmtSystemSend(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(new Date(System.currentTimeMillis())));
        sendDummyOrderRequest.setOperatorIp(operatorIp);
        return sendDummyOrderRequest;
    }

    /**
     * Submits the request as given, normally one built by createDummyOrderRequest; nothing is
     * filled in or checked here.
     */
    public void deliverDummyOrser(SendDummyOrderRequest sendDummyOrderRequest,
                                  NetDataListener netDataListener) {
        AliApiProxy<SendDummyOrderRequest, SendDummyOrderResponse> aliApiProxy
                = new AliApiProxy<SendDummyOrderRequest, SendDummyOrderResponse>();
        aliApiProxy.asyncApiCall(sendDummyOrderRequest, SendDummyOrderResponse.class, netDataListener);
    }


    public static SendOfflineOrderRequest createOfflineOrderRequest(String orderId,
                                                                    String orderEntryIds,
                                                                    String memberId,
                                                                    String tradeSourceType,
                                                                    String logisticsCompanyId,
                                                                    String selfCompanyName,
                                                                    String logisticsBillNo,
                                                                    String operatorIp) {
        SendOfflineOrderRequest sendDummyOrderRequest = new SendOfflineOrderRequest();
        sendDummyOrderRequest.setOrderId(orderId);
        sendDummyOrderRequest.setOrderEntryIds(orderEntryIds);
        sendDummyOrderRequest.setMemberId(memberId);
        sendDummyOrderRequest.setTradeSourceType(tradeSourceType);
        sendDummyOrderRequest.setLogisticsCompanyId(logisticsCompanyId);
        sendDummyOrderRequest.setSelfCompanyName(selfCompanyName);
        sendDummyOrderRequest.setLogisticsBillNo(logisticsBillNo);
        sendDummyOrderRequest.setGmtSystemSend(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(new Date(System.currentTimeMillis())));
        // Copies the system send time set just above, so both time fields carry the identical
        // string; this line must follow setGmtSystemSend.
        sendDummyOrderRequest.setGmtLogisticsCompanySend(
                sendDummyOrderRequest.getGmtSystemSend());

        sendDummyOrderRequest.setOperatorIp(operatorIp);
        return sendDummyOrderRequest;
    }

    /**
     * Submits an offline send request, normally one from createOfflineOrderRequest, without
     * changing it.
     */
    public void deliverOfflineOrder(SendOfflineOrderRequest sendOfflineOrderRequest, NetDataListener netDataListener) {
        AliApiProxy<SendOfflineOrderRequest, SendOfflineOrderResponse> aliApiProxy
                = new AliApiProxy<SendOfflineOrderRequest, SendOfflineOrderResponse>();
        aliApiProxy.asyncApiCall(sendOfflineOrderRequest, SendOfflineOrderResponse.class, netDataListener);
    }
}
