/* Stand-in for the file uploader's environment (outside SDK, not fetched). */
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl2 {
    private final Context context;

    public UploaderEnvironmentImpl2(Context context) {
        this.context = context;
    }
}
