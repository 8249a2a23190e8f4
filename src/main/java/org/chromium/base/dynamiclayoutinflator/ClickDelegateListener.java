package org.chromium.base.dynamiclayoutinflator;

import android.view.View;
import android.view.ViewGroup;

import org.chromium.base.CoreLog;

/**
 * Click handler that searches upward from root for a view whose tag is a ClickDelegate and calls
 * its public method named clickName with the clicked view. clickName appears in the log message.
 */
final class ClickDelegateListener implements View.OnClickListener {
    final ViewGroup root;
    final String clickName;

    ClickDelegateListener(ViewGroup root, String clickName) {
        this.root = root;
        this.clickName = clickName;
    }

    @Override
    public final void onClick(View clickedView) {
        // walk up the view hierarchy looking for a delegate stored as a tag
        View currentParent = root;
        while (true) {
            if (currentParent == null) break;
            // The walk stops at the first view whose parent is not a ViewGroup, including a null
            // parent. This check keeps the cast below from failing.
            if (!(currentParent.getParent() instanceof ViewGroup)) break;

            if (currentParent.getTag() != null && (currentParent.getTag() instanceof ClickDelegate)) {
                ClickDelegate delegate = (ClickDelegate) currentParent.getTag();
                try {
                    delegate.getClass().getMethod(clickName, View.class).invoke(delegate, clickedView);
                    return;
                } catch (ReflectiveOperationException e) {
                    // no public method of that name taking the view, or it failed: look further up
                }
            }
            currentParent = (ViewGroup) currentParent.getParent();
        }
        CoreLog.error("DynamicLayoutInflator",
                com.uc.core.rename.androidx.appcompat.widget.o.a("Unable to find valid delegate for click named ").append(clickName).toString(),
                new Object[0]);
    }
}
