/* Stand-in for the live-video SDK's player factory (outside SDK, not fetched): makes the stand-in player view. */
package com.taobao.taolive.sdk.ui.view;

import android.content.Context;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    public static VideoViewManager getInstance() {
        return INSTANCE;
    }

    private TaoLiveVideoView current;

    public TaoLiveVideoView createVideoView(Context context, String bizCode, int deviceLevel) {
        current = new TaoLiveVideoView(context);
        return current;
    }

    /** Releases the player made last. */
    public void destroy() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
