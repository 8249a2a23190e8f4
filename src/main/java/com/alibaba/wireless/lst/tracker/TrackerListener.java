/*
 * Receives one callback for each kind of event LstTracker sends. Page appear, disappear and
 * page-event callbacks get the page tracker, the config provider and the recent operation history.
 * Custom events get only the builder and the config.
 */
package com.alibaba.wireless.lst.tracker;

import com.alibaba.wireless.lst.tracker.info.TrackConfigProvider;

import java.util.List;

/**
 * Sees every page and custom event LstTracker sends, with the recent operation history.
 */
public interface TrackerListener {
    void onPageAppear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history);

    void onPageDisappear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history);

    void onPageEvent(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history);

    /**
     * Custom events are delivered without the operation history.
     */
    void onNormalEvent(LstTracker.EventTrackerBuilder event, TrackConfigProvider trackConfigProvider);
}
