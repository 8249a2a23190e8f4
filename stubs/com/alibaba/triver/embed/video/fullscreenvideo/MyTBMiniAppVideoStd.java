/*
 * Keeps no state: both constructors ignore their argument, getContext returns null, every other
 * method has an empty body, and the public fields are never set, so they stay null or false.
 */
package com.alibaba.triver.embed.video.fullscreenvideo;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MyTBMiniAppVideoStd {
    public java.lang.Object shouldShowControls;
    public boolean currentState;
    public java.lang.Object TBMiniAppDataSource;
    public java.lang.Object thumbImageView;
    public MyTBMiniAppVideoStd() {
    }
    public MyTBMiniAppVideoStd(android.content.Context p0) {
    }
    public void setUp(java.lang.String p0, java.lang.String p1, int p2, boolean p3) { }
    public void setControlsVisibility(int p0) { }
    public void setMuteButtonVisibility(int p0) { }
    public void setCenterPlayButtonVisibility(int p0) { }
    public void setFullScreenButtonVisibility(int p0) { }
    public void setBottomPlayVisibility(int p0) { }
    public void setThinProgressBarVisibility(int p0) { }
    public void setMuted(boolean p0) { }
    public android.content.Context getContext() { return null; }
    public void showWifiDialog() { }
    public void startVideo() { }
    public void onStatePlaying() { }
    public void onEvent(int p0) { }
    public static void setVideoImageDisplayType(int p0) { }
    public void dissmissControlView() { }
    public void onStatePause() { }
    public void onStateStop() { }
    public void release() { }
    public void setGlobalBridge(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p0, java.lang.Object p1) { }
    public void startWindowFullscreen() { }
    public void onSeekComplete() { }
    public void seekToChangeView(int p0) { }
    public static void clearGlobalBridge() { }
}
