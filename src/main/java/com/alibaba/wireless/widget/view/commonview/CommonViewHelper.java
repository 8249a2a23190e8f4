/*
 * Keeps at most one state view in the container: show hides each visible child, remembers it, and
 * lays the state view over the full container; dismiss removes the state view and makes only the
 * remembered children visible again, so children that were already gone stay gone.
 */
package com.alibaba.wireless.widget.view.commonview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.widget.view.BaseCommonView;
import com.alibaba.wireless.widget.view.CommonViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one state view in a container in place of its content, and restores the content (the views it hid).
 */
class CommonViewHelper {

    private final ViewGroup container;
    private View current;
    private String currentType;
    private final List<View> hidden = new ArrayList<>();

    CommonViewHelper(ViewGroup container) {
        this.container = container;
    }

    /**
     * Returns null and leaves any shown state view in place when the type is empty or
     * CommonViewManager makes no BaseCommonView for it.
     */
    BaseCommonView show(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        View view = CommonViewManager.get(container.getContext(), type);
        if (!(view instanceof BaseCommonView)) {
            return null;
        }
        // Clears any earlier state view first, so it is not itself hidden and recorded, and its
        // restored children are hidden again by the loop below.
        dismiss();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                hidden.add(container.getChildAt(i));
                container.getChildAt(i).setVisibility(View.GONE);
            }
        }
        // Added after the loop, so the state view is never among the hidden children.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = view;
        currentType = type;
        ((BaseCommonView) view).showView();
        return (BaseCommonView) view;
    }

    /**
     * Only dismisses when the given type is the one shown; any other type is ignored.
     */
    void dismiss(String type) {
        if (type != null && type.equals(currentType)) {
            dismiss();
        }
    }

    /**
     * Example: with child A visible and B gone, show records only A, so this makes A visible and
     * leaves B gone.
     */
    void dismiss() {
        if (current == null) {
            return;
        }
        ((BaseCommonView) current).dismissView();
        container.removeView(current);
        current = null;
        currentType = null;
        for (View view : hidden) {
            view.setVisibility(View.VISIBLE);
        }
        hidden.clear();
    }
}
