/*
 * Relays page and activity lifecycle events to PHA renders. Page enter, and resume for
 * PHARenderV2, remember the current render in weak references, one per render class.
 * onActivityResult forwards the result to whichever remembered renders are still alive. Both pause
 * events call onRealPause on a PHARenderV2; a PHARenderNew only receives activity results.
 */
package com.alibaba.triver.pha_engine;

import android.content.Intent;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageRealPausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.triver.pha_engine.mix.pha.PHARenderV2;
import com.alibaba.triver.pha_engine.mix.pha.v2.PHARenderNew;

import java.lang.ref.WeakReference;

public class PHALifecycleExtension implements PageEnterPoint, PageResumePoint, PagePausePoint, PageRealPausePoint, ActivityResultPoint {

    /**
     * Weak references keep a render from being held alive by this extension. Each field is only
     * ever replaced, never cleared, so it can still point at an earlier page's render until that
     * render is collected.
     */
    private WeakReference<PHARenderV2> mActivePHARenderV2;
    private WeakReference<PHARenderNew> mActivePHARenderV2New;

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPageEnter(Page page) {
        if (page != null) {
            Render render = page.getRender();
            if (render instanceof PHARenderV2) {
                mActivePHARenderV2 = new WeakReference<PHARenderV2>((PHARenderV2) render);
            } else if (render instanceof PHARenderNew) {
                mActivePHARenderV2New = new WeakReference<PHARenderNew>((PHARenderNew) render);
            }
        }
    }

    @Override
    public void onPagePause(Page page) {
        if (page != null) {
            Render render = page.getRender();
            if (render instanceof PHARenderV2) {
                ((PHARenderV2) render).onRealPause();
            }
        }
    }

    @Override
    public void onPageRealPause(Page page) {
        if (page != null) {
            Render render = page.getRender();
            if (render instanceof PHARenderV2) {
                ((PHARenderV2) render).onRealPause();
            }
        }
    }

    @Override
    public void onPageResume(Page page) {
        if (page != null) {
            Render render = page.getRender();
            if (render instanceof PHARenderV2) {
                ((PHARenderV2) render).onRealResume();
                // Resume refreshes the remembered V2 render, so going back to an earlier page
                // makes its render the target for activity results again.
                mActivePHARenderV2 = new WeakReference<PHARenderV2>((PHARenderV2) render);
            }
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two references are checked separately; if both still hold live renders, each one
        // receives the same activity result.
        if (mActivePHARenderV2 != null && mActivePHARenderV2.get() != null) {
            mActivePHARenderV2.get().onActivityResult(requestCode, resultCode, data);
        }
        if (mActivePHARenderV2New != null && mActivePHARenderV2New.get() != null) {
            mActivePHARenderV2New.get().onActivityResult(requestCode, resultCode, data);
        }
    }
}
