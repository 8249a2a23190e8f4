// Stand-in for Phenix's loaded-image event (outside SDK, not fetched).
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {
    private final BitmapDrawable drawable;

    public SuccPhenixEvent(String url, BitmapDrawable drawable) {
        super(url);
        this.drawable = drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /**
     * Both flags are fixed values in this stub, unlike Phenix, which sets them for each load.
     */
    public boolean isIntermediate() {
        return false;
    }

    public boolean isImmediate() {
        return true;
    }
}
