/*
 * control and property only record values. bind registers a pre-draw listener that checks, before
 * each frame, whether the view is on screen. On the first such frame the listener sends the expose
 * event and unregisters itself.
 */
package com.alibaba.lst.wireless.viewtracker.utils.binder;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one expose event for a view the first time it shows on screen after bind().
 */
public class ExposeViewTrackerBinder {

    private final View mView;
    private String mControl;
    private final Map<String, String> mProperties = new HashMap<>();

    public ExposeViewTrackerBinder(View view) {
        mView = view;
    }

    public ExposeViewTrackerBinder control(String control) {
        mControl = control;
        return this;
    }

    public ExposeViewTrackerBinder property(String key, String value) {
        mProperties.put(key, value);
        return this;
    }

    public void bind() {
        final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // isShown needs the view and all its ancestors visible; getGlobalVisibleRect is
                // false when no part of the view lies inside the window.
                if (mView.isShown() && mView.getGlobalVisibleRect(new Rect())) {
                    // Removed before sending, so a later frame cannot send a second event.
                    mView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The page name, control and properties are read now, at first exposure, not
                    // when bind() was called.
                    LstTracker.newExposeEvent(LstTracker.get().currentPageName())
                            .control(mControl)
                            .properties(mProperties)
                            .send();
                }
                // Returning true lets the frame draw whether or not the view counted as shown.
                return true;
            }
        };
        mView.getViewTreeObserver().addOnPreDrawListener(listener);
    }
}
