package com.alibaba.triver.embed.video.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.video.video.VideoModel;

/**
 * chooseVideo's album: asks the device's album for one video and hands it, as a VideoModel, to the bridge that
 * started this page, by a broadcast under the sequence id it was started with. Shows nothing itself.
 */
public class SelectVideoActivity extends Activity {
    private static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(pickIntent(), PICK_VIDEO);
            } catch (RuntimeException e) {
                RVLogger.w("VideoBridge", "no app picks a video: " + e);
                finish();
            }
        }
    }

    protected Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    /** The broadcast the bridge waits for. */
    protected Intent answer() {
        return new Intent("select_video_info").putExtra("VIDEO_SELECT_SEQ_ID", getIntent().getStringExtra("VIDEO_SELECT_SEQ_ID"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendBroadcast(answer().setPackage(getPackageName()).putExtra("vedio_model", VideoModel.from(this, data.getData())));
        }
        finish();
    }
}
