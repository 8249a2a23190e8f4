package com.alibaba.triver.triver_shop.tvideo;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DisableSlideFrameLayout {
    public DisableSlideFrameLayout() {
    }
    public DisableSlideFrameLayout(androidx.fragment.app.FragmentActivity p0) {
    }
}
