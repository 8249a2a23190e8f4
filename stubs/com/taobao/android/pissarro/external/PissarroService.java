// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): no camera or album is shown (a device picker is not rebuilt): each open answers cancel.
package com.taobao.android.pissarro.external;

import android.content.Context;

public class PissarroService implements IService {
    private final Context context;

    public PissarroService(Context context) {
        this.context = context;
    }

    @Override
    public void openCamera(Config config, Callback callback) {
        callback.onCancel();
    }

    @Override
    public void openAlbum(Config config, Callback callback) {
        callback.onCancel();
    }

    @Override
    public void openCameraOrAlbum(Config config, Callback callback) {
        callback.onCancel();
    }
}
