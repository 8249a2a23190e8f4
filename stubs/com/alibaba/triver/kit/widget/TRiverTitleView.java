package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;
import com.alibaba.triver.kit.widget.action.PriAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Triver host's title bar view (outside host program, not fetched): a row of action views,
 * left actions first, then the title text, then center, then right; it hands the page, style and click listeners to
 * its actions.
 */
public class TRiverTitleView extends LinearLayout implements ITitleView {
    private final List<Action> mLeft = new ArrayList<>();
    private final List<Action> mCenter = new ArrayList<>();
    private final List<Action> mRight = new ArrayList<>();
    private Page mPage;
    private String mStyle;
    private final TextView mTitle = new TextView(getContext());
    private String mLogoUrl;
    private Drawable mLogo;

    public TRiverTitleView(Context context) {
        super(context);
    }

    public TRiverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Action> getActions() {
        List<Action> all = new ArrayList<>(mLeft);
        all.addAll(mCenter);
        all.addAll(mRight);
        return all;
    }

    @Override
    public <T> T getAction(Class<T> clazz) {
        for (Action action : getActions()) {
            if (clazz.isInstance(action)) {
                return clazz.cast(action);
            }
        }
        return null;
    }

    public void addLeftAction(Action action) { add(mLeft, action, mLeft.size()); }
    public void addRightAction(Action action) { add(mRight, action, mRight.size()); }
    public void addCenterAction(Action action, int index) { add(mCenter, action, Math.min(index, mCenter.size())); }

    private void add(List<Action> list, Action action, int index) {
        list.add(index, action);
        if (mPage != null) {
            action.attatchPage(mPage);
        }
        if (mStyle != null) {
            action.setStyle(mStyle);
        }
        relayout();
    }

    public void removeAction(Action action) {
        mLeft.remove(action);
        mCenter.remove(action);
        mRight.remove(action);
        relayout();
    }

    public void clearLeftActions() { mLeft.clear(); relayout(); }
    public void clearCenterActions() { mCenter.clear(); relayout(); }
    public void clearRightActions() { mRight.clear(); relayout(); }
    /** This stand-in has no bottom row. */
    public void clearBottomAction() { }

    private void relayout() {
        removeAllViews();
        addActionViews(mLeft);
        addView(mTitle);
        addActionViews(mCenter);
        addActionViews(mRight);
    }

    private void addActionViews(List<Action> actions) {
        for (Action action : actions) {
            View view = action.getView(getContext());
            if (view != null) {
                if (view.getParent() instanceof LinearLayout) {
                    ((LinearLayout) view.getParent()).removeView(view);
                }
                addView(view);
            }
        }
    }

    public void attachPage(Page page) {
        mPage = page;
        for (Action action : getActions()) {
            action.attatchPage(page);
        }
    }

    public void setStyle(String style) {
        mStyle = style;
        for (Action action : getActions()) {
            action.setStyle(style);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        for (Action action : getActions()) {
            if (action instanceof ICloseableAction) {
                ((ICloseableAction) action).setOnCloseClickListener(listener);
            }
        }
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        for (Action action : getActions()) {
            if (action instanceof IBackableAction) {
                ((IBackableAction) action).setOnBackClickListener(listener);
            }
        }
    }

    public void setTitle(String title) { mTitle.setText(title); }
    public void setLogo(String url) { mLogoUrl = url; }
    public void setLogo(Drawable logo) { mLogo = logo; }
    public void setTitleBarBgDrawable(Drawable drawable) { setBackground(drawable); }
    public void setTitleBarBgColor(int color) { setBackgroundColor(color); }

    public void setTitleBarAlpha(int alpha) {
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(alpha);
        }
    }

    public int getBarHeight() { return getHeight(); }
    public Drawable getContentBgDrawable() { return getBackground(); }
    public void hideTitleBar(NavigatorBarAnimType type) { setVisibility(GONE); }

    public void onShow() {
        for (Action action : getActions()) {
            if (action instanceof PriAction) {
                ((PriAction) action).onShow();
            }
        }
    }

    public void onHide() {
        for (Action action : getActions()) {
            if (action instanceof PriAction) {
                ((PriAction) action).onHide();
            }
        }
    }

    public void onDestroy() {
        for (Action action : getActions()) {
            if (action instanceof PriAction) {
                ((PriAction) action).onDestroy();
            }
        }
    }
}
