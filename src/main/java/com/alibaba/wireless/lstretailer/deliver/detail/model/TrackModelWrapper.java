/*
 * Envelope whose model field holds the TrackModel that queryDeliverTrack checks and emits.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

public class TrackModelWrapper {
    public TrackModel model;
}
