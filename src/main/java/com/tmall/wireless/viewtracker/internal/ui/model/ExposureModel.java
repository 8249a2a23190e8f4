/*
 * Holds one exposure record: a key, a parameter map, a view tag and begin and end times. It can be
 * cloned so that the copy gets its own params map.
 */
package com.tmall.wireless.viewtracker.internal.ui.model;

import com.tmall.wireless.viewtracker.internal.util.TrackerLog;

import java.util.HashMap;

public class ExposureModel implements Cloneable {

    public String key;
    public HashMap<String, Object> params;
    // view 的 tag
    public String tag;
    public long beginTime = 0;
    public long endTime = 0;

    @Override
    public Object clone() {
        ExposureModel viewModel = null;
        try {
            viewModel = (ExposureModel) super.clone();
        } catch (CloneNotSupportedException e) {
            TrackerLog.e(e.toString());
        }

        // super.clone() copies fields shallowly, so params is copied here to keep puts on the
        // clone out of the original's map; the map's values stay shared.
        if (viewModel != null && params != null) {
            viewModel.params = (HashMap<String, Object>) params.clone();
        }

        return viewModel;
    }
}
