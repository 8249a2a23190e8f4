package com.alibaba.wireless.lstretailer.deliver.detail;

/**
 * Callback that receives a new delivery state as a string.
 */
public interface IUpdateDeliverState {
    public void updateDeliverState(String deliverState);
}
