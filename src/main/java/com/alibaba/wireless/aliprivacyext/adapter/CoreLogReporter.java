package com.alibaba.wireless.aliprivacyext.adapter;

import com.alibaba.wireless.aliprivacy.AliPrivacyCore;

/**
 * This app's log sink for the privacy core.
 */
public class CoreLogReporter implements AliPrivacyCore.LogReporter {
}
