/* Stand-in for the video SDK's playback controls (outside SDK, not fetched): remembers how it is shown; draws no controls. */
package com.taobao.taobaoavsdk.widget.extra;

import android.content.Context;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

public class PlayerController {
    private final TaoLiveVideoView videoView;
    private int shownMode = -1;

    public PlayerController(Context context, TaoLiveVideoView videoView) {
        this.videoView = videoView;
    }

    public void setDefaultControllerHolder() {
    }

    public void showController(int mode) {
        shownMode = mode;
    }
}
