// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): no camera or album is shown (a device picker
// is not rebuilt). Each open answers with the local images handed in with setPicked (the camera takes one, the album
// as many as the config lets pick); none handed in = the user cancels.
package com.taobao.android.pissarro.external;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PissarroService implements IService {
    private static volatile List<String> sPicked = Collections.emptyList();
    private final Context context;

    public PissarroService(Context context) {
        this.context = context;
    }

    /** The local image files the user picks or shoots from now on; none to cancel. */
    public static void setPicked(String... paths) {
        sPicked = paths == null ? Collections.<String>emptyList() : Arrays.asList(paths);
    }

    private static void answer(int count, Callback callback) {
        List<String> picked = sPicked;
        if (picked.isEmpty()) {
            callback.onCancel();
            return;
        }
        List<Image> images = new ArrayList<>();
        for (String path : picked.subList(0, Math.max(1, Math.min(count, picked.size())))) {
            images.add(new Image(path));
        }
        callback.onComplete(images);
    }

    @Override
    public void openCamera(Config config, Callback callback) {
        answer(1, callback);
    }

    @Override
    public void openAlbum(Config config, Callback callback) {
        answer(config.multiple ? config.maxSelectCount : 1, callback);
    }

    @Override
    public void openCameraOrAlbum(Config config, Callback callback) {
        openAlbum(config, callback);
    }
}
