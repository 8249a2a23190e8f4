package com.alibaba.wireless.lst.tracker;

import com.alibaba.wireless.util.AppUtil;
import com.ut.mini.UTTracker;

import java.util.Map;

/**
 * UT's default tracker as LstTracker installs it: every hit UT sends, also those not made by
 * LstTracker, gets the same spm rewrite as LstTracker's own events.
 */
class LSTUTTracker extends UTTracker {

    @Override
    public void send(Map<String, String> hit) {
        if (AppUtil.getApplication() != null) {
            LstTracker.replaceSpmByPackageName(hit, AppUtil.getApplication());
        }
        super.send(hit);
    }
}
