package com.taobao.video;


/** Stand-in for the Taobao video player SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class VideoController {
    public VideoController() {
    }
    public VideoController(androidx.fragment.app.FragmentActivity p0, java.lang.Object p1, java.lang.Object p2, com.taobao.contentbase.ValueSpace p3) {
    }
    public void onCreate() { }
    public boolean getView() { return false; }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }
    public static interface UTDelegateCallback {
        default void onGetProperties(java.util.Map p0) { }
    }
}
