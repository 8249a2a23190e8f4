package com.alibaba.triver.cannal_engine.manager;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRWidgetContextLifecycleObserver {
    public TRWidgetContextLifecycleObserver() {
    }
    public TRWidgetContextLifecycleObserver(androidx.fragment.app.FragmentActivity p0, io.unicorn.embedding.android.IUnicornComponent p1, android.view.ViewGroup p2) {
    }
    public void onDestroy() { }
}
