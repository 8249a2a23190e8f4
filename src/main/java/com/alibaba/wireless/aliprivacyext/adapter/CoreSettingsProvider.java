package com.alibaba.wireless.aliprivacyext.adapter;

import com.alibaba.wireless.aliprivacy.AliPrivacyCore;

/**
 * This app's settings for the privacy core.
 */
public class CoreSettingsProvider implements AliPrivacyCore.SettingsProvider {
}
