package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.DeliverAddrInfo;

import java.util.List;

/**
 * The "data" of the address list answer: the signed-in buyer's addresses.
 */
public class DeliverAddrListRspData {
    public List<DeliverAddrInfo> result;
}
