/*
 * Builds router intents for this scanner. Each setter writes into the BaseIntentModel fields and
 * returns this so calls can be chained.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import android.app.Fragment;
import android.content.Context;

import com.alibaba.wireless.lst.router.base.BaseIntentModel;

public final class LstretailerMaActivityIntent extends BaseIntentModel {
    public LstretailerMaActivityIntent(Context context, String sourceUri) {
        super(context, sourceUri);
    }

    public LstretailerMaActivityIntent(Fragment fragment, String sourceUri) {
        super(fragment, sourceUri);
    }

    public LstretailerMaActivityIntent requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LstretailerMaActivityIntent sourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
        return this;
    }

    /**
     * Set the flags of intent
     */
    public final LstretailerMaActivityIntent addFlag(int flag) {
        // Flags accumulate by OR, so repeated calls add flags and never clear earlier ones.
        this.flags |= flag;
        return this;
    }

    /**
     * Put the params of intent
     */
    public final LstretailerMaActivityIntent putParam(String key, String value) {
        // Parameters are stored as strings, and a repeated key replaces the earlier value.
        this.params.putString(key, value);
        return this;
    }

}
