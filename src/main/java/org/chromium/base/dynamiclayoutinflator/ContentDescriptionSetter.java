/*
 * Sets a view's content description from an attribute value, looking up "@string/" names through
 * the string resources and using any other text exactly as given.
 */
package org.chromium.base.dynamiclayoutinflator;

import android.view.View;
import android.view.ViewGroup;

import org.chromium.base.UCStringIds;
import org.chromium.base.UCStringResources;

final class ContentDescriptionSetter implements AttributeSetter {
    @Override
    public final void apply(View view, String text, ViewGroup viewGroup) {
        if (text.startsWith("@string/")) {
            text = UCStringResources.getString(UCStringIds.fromName(text.substring("@string/".length())));
        }
        view.setContentDescription(text);
    }
}
