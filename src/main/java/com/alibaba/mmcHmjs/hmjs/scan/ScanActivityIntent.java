/*
 * Fluent builder for the intent that opens the scan screen. Each method stores its value on the
 * inherited BaseIntentModel fields and returns this, so calls can be chained before the model is
 * routed.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import android.content.Context;

import com.alibaba.wireless.lst.router.base.BaseIntentModel;

public final class ScanActivityIntent extends BaseIntentModel {
    public ScanActivityIntent(Context context, String className) {
        super(context, className);
    }

    public ScanActivityIntent requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ScanActivityIntent sourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
        return this;
    }

    /**
     * Only string values can be passed; each one is stored under its key in the inherited params.
     */
    public final ScanActivityIntent putParam(String key, String value) {
        this.params.putString(key, value);
        return this;
    }
}
