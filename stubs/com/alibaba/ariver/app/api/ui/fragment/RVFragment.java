package com.alibaba.ariver.app.api.ui.fragment;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVFragment extends androidx.fragment.app.Fragment {
    public void pauseRender() { }
    public void setShouldResumeWebView(boolean p0) { }
    public boolean isAlreadyScheduleAdded() { return false; }
}
