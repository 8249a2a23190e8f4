package com.alibaba.triver.embed.video.video;

import android.content.Intent;
import android.provider.MediaStore;

import com.alibaba.triver.embed.video.album.SelectVideoActivity;

/**
 * chooseVideo's camera: has the device's camera record one video, at most maxDuration seconds long (on the front
 * camera when camera_type is "front"), and hands it to the bridge that started this page as the album does.
 */
public class RecordVideoActivity extends SelectVideoActivity {
    @Override
    protected Intent pickIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra("maxDuration", 60));
        if ("front".equals(getIntent().getStringExtra("camera_type"))) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        return intent;
    }

    @Override
    protected Intent answer() {
        return new Intent("get_vedio_info_action").putExtra("VIDEO_SEQ_ID", getIntent().getStringExtra("VIDEO_SEQ_ID"));
    }
}
