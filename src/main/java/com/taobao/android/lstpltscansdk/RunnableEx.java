package com.taobao.android.lstpltscansdk;

/**
 * A Runnable with a tag naming who posted it; the work in runSafe cannot crash the thread it runs
 * on: its failure goes to onError, which logs it with the tag.
 */
public abstract class RunnableEx implements Runnable {
    private String mTag;

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public final void run() {
        try {
            runSafe();
        } catch (Throwable t) {
            onError(t);
        }
    }

    public void onError(Throwable e) {
        LogUtil.e("RunnableEx", "task failed, from[" + mTag + "]", e);
    }

    public abstract void runSafe();
}
