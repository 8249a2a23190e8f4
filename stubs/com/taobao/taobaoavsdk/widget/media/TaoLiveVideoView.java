/*
 * Stand-in for the video SDK's player view (outside SDK, not fetched; a video decoder is not
 * rebuilt). Holds a TextureRenderView and the player state: prepareAsync reports prepared (on the
 * main thread) when a path is set, else an error; start/pause/release change the state; no frame is
 * ever drawn, so no first-frame info is sent.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TaoLiveVideoView extends FrameLayout implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean playing;
    private boolean muted;
    private boolean looping;
    private int scenarioType;
    private int playerType;
    private int aspectRatio;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public TaoLiveVideoView(Context context) {
        super(context);
        addView(new TextureRenderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScenarioType(int type) { scenarioType = type; }

    public void setPlayerType(int type) { playerType = type; }

    public void setAspectRatio(int ratio) { aspectRatio = ratio; }

    public void setMuted(boolean muted) { this.muted = muted; }

    public void setLooping(boolean looping) { this.looping = looping; }

    public void setVideoPath(String path) { this.path = path; }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }

    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }

    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }

    public void prepareAsync() {
        handler.post(() -> {
            if (path != null && !path.isEmpty()) {
                if (preparedListener != null) {
                    preparedListener.onPrepared(this);
                }
            } else if (errorListener != null) {
                errorListener.onError(this, -1, 0);
            }
        });
    }

    public void start() { playing = true; }

    public void pause() { playing = false; }

    public boolean isPlaying() { return playing; }

    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }
}
