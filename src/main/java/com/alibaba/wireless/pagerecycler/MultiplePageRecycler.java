/*
 * Limits how many activities in one group stay open. Each holder keeps its activity through a weak
 * reference. The shared list mHolders is ordered from least to most recently created or resumed.
 * When onCreate pushes the list past mMaxPageCount, the oldest entries are dropped and their
 * activities finished. Callers forward each activity's onCreate, onResume and destroy events to
 * its holder.
 */
package com.alibaba.wireless.pagerecycler;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiplePageRecycler {

    private int mMaxPageCount = 3;
    private List<MultiplePageHolder> mHolders = new ArrayList<>();
    private List<String> excluded;

    public MultiplePageHolder registerPage(Activity activity) {
        return new MultiplePageHolder(activity);
    }

    /**
     * Values below 1 are ignored and the current limit stays (3 unless changed).
     */
    public MultiplePageRecycler setMaxPageCount(int count) {
        if (count < 1) {
            return this;
        }
        mMaxPageCount = count;
        return this;
    }

    public void setExcluded(List<String> excluded) {
        this.excluded = excluded;
    }

    public class MultiplePageHolder {

        private WeakReference<Activity> mReference;

        private MultiplePageHolder(Activity activity) {
            mReference = new WeakReference<Activity>(activity);
        }

        public void onCreate() {
            if (mHolders.contains(this)) {
                return;
            }
            mHolders.add(this);
            // Victims are collected first so that removing them cannot shift the indices being
            // scanned.
            ArrayList<MultiplePageHolder> destoryList = new ArrayList<>();
            if (mHolders.size() > mMaxPageCount) {
                for (int i = 0; i < mHolders.size(); i++) {
                    // Example: with limit 3 and 5 holders after the add, indices 0 and 1 (5 - 3 =
                    // 2) are finished, leaving the three newest.
                    if (i < (mHolders.size() - mMaxPageCount)) {
                        destoryList.add(mHolders.get(i));
                    }
                }
                for (MultiplePageHolder holder : destoryList) {
                    mHolders.remove(holder);
                    holder.finishPage();
                }
            }
        }

        public void onResume() {
            if (!mHolders.contains(this)) {
                return;
            }
            // Moving the holder to the end marks it most recent, so it is finished last.
            mHolders.remove(this);
            mHolders.add(this);
        }

        public void onDestory() {
            if (!mHolders.contains(this)) {
                return;
            }
            mHolders.remove(this);
            // Clearing the reference lets the finished activity be collected even if the holder
            // object lives on.
            mReference.clear();
        }

        private void finishPage() {
            Activity activity = mReference.get();
            if (activity != null) {
                activity.finish();
            }
            mHolders.remove(this);
        }

    }

}
