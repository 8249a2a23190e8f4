package com.alibaba.ariver.app.api.ui.fragment;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVFragment {
    public void pauseRender() { }
    public void setShouldResumeWebView(boolean p0) { }
    public boolean isAdded() { return false; }
    public boolean isAlreadyScheduleAdded() { return false; }
    public androidx.fragment.app.FragmentManager getChildFragmentManager() { return null; }
}
