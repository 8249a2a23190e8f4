// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): the picker's entry points.
package com.taobao.android.pissarro.external;

public interface IService {
    void openCamera(Config config, Callback callback);

    void openAlbum(Config config, Callback callback);

    void openCameraOrAlbum(Config config, Callback callback);
}
