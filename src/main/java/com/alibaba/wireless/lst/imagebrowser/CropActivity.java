/*
 * Opens the Pissarro album for a single image with a 1:1 aspect ratio and clip, filter, graffiti
 * and mosaic editing, then returns the first chosen image's path. A non-empty path is returned
 * with RESULT_OK, both as EXTRA_TEXT and as a one-item "image_list", the same shape
 * BrowserActivity uses. Any other outcome finishes without a result.
 */
package com.alibaba.wireless.lst.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.PissarroService;

import java.util.ArrayList;
import java.util.List;

public class CropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no layout of its own; the album screen supplies the UI.
        PissarroService service = new PissarroService(this);
        Config config = new Config.Builder()
                .setMultiple(false)
                .setAspectRatio(new AspectRatio(1, 1))
                .setEnableClip(true)
                .setEnableFilter(true)
                .setEnableGraffiti(true)
                .setEnableMosaic(true)
                .build();
        service.openAlbum(config, new Callback() {
            @Override
            public void onComplete(List<com.taobao.android.pissarro.external.Image> images) {
                if (images != null && !images.isEmpty()) {
                    com.taobao.android.pissarro.external.Image img = images.get(0);
                    if (img != null) {
                        String path = img.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            Intent data = new Intent();
                            data.putExtra(Intent.EXTRA_TEXT, path);
                            ArrayList<String> imgs = new ArrayList<>();
                            imgs.add(path);
                            data.putStringArrayListExtra("image_list", imgs);
                            setResult(RESULT_OK, data);
                        }
                    }
                }
                // Finishes on every completion, so an empty or pathless pick returns
                // RESULT_CANCELED.
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }
}
