/*
 * Envelope exposing one DeliverDetailListModel through its public model field.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

public class DeliverDetailListWrapperModel {
    public DeliverDetailListModel model;
}
