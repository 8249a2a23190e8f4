/*
 * Keeps one RecommendComponent per view in a static map, and each component owns a
 * RecommendPresenter built for that view. Callers get a component with from(view), chain setters
 * that forward to the presenter and return this, then call one of the load methods. destroy(view)
 * tears down the presenter and drops the map entry. When the view is null no presenter is created,
 * so every setter and load call on that component does nothing.
 */
package com.alibaba.lst.business.recommend;

import java.util.HashMap;
import java.util.Map;

public class RecommendComponent {

    /**
     * View-Component
     */
    private static Map<RecommendContract.View, RecommendComponent> sComponents = new HashMap<>();

    private RecommendPresenter mRecommendPresenter = null;

    private RecommendComponent(RecommendContract.View view) {
        if (view != null) {
            mRecommendPresenter = new RecommendPresenter(view);
        }
    }

    /**
     * For a null view the lookup is skipped, so each call makes a new component and overwrites the
     * null entry.
     */
    public static RecommendComponent from(RecommendContract.View view) {
        RecommendComponent component = view != null ? sComponents.get(view) : null;
        if (component == null) {
            component = new RecommendComponent(view);
            sComponents.put(view, component);
        }

        return component;
    }

    public RecommendComponent scene(String scene) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.scene(scene);
        }

        return this;
    }

    public RecommendComponent extraParams(String extraParams) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.extraParams(extraParams);
        }

        return this;
    }

    public RecommendComponent page(String page) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.page(page);
        }

        return this;
    }

    public RecommendComponent minDuration(long duration) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.minDuration(duration);
        }

        return this;
    }

    public RecommendComponent spmAB(String spmAB) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.spmAB(spmAB);
        }

        return this;
    }

    public RecommendComponent viewExpose(RecommendLineItem.ViewExpose viewExpose) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.viewExpose(viewExpose);
        }

        return this;
    }

    public RecommendComponent headText(String text) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.headText(text);
        }

        return this;
    }

    public RecommendComponent pageSize(int size) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.pageSize(size);
        }

        return this;
    }

    /**
     * Passes anim straight through as the presenter's refresh flag.
     */
    public void loadRecommendOffers(boolean anim) {
        if (mRecommendPresenter != null) {
            if (anim) {
                mRecommendPresenter.loadRecommendOffers(true);
            } else {
                mRecommendPresenter.loadRecommendOffers(false);
            }
        }
    }

    public void loadRecommendWithRes() {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.loadRecommendWithRes();
        }
    }

    public void loadOffers(boolean anim) {
        if (mRecommendPresenter != null) {
            mRecommendPresenter.loadOffers(anim);
        }
    }

    /**
     * Removes the entry only when a presenter exists, so a component made for a null view is never
     * removed here. Setting the presenter to null makes any reference still held turn every later
     * call into a no-op.
     */
    public static void destroy(RecommendContract.View view) {
        RecommendComponent component = sComponents.get(view);
        if (component != null && component.mRecommendPresenter != null) {
            component.mRecommendPresenter.destroy();
            component.mRecommendPresenter = null;
            sComponents.remove(view);

        }
    }

}
