/*
 * Sets the text of a TextView from an attribute value, resolving "@string/" names through the
 * string resources.
 */
package org.chromium.base.dynamiclayoutinflator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.chromium.base.UCStringIds;
import org.chromium.base.UCStringResources;

final class TextSetter implements AttributeSetter {
    @Override
    public final void apply(View view, String rawText, ViewGroup viewGroup) {
        // Views that are not TextViews are left unchanged, with no error.
        if (view instanceof TextView) {
            String processedText;
            if (rawText.startsWith("@string/")) {
                processedText = UCStringResources.getString(UCStringIds.fromName(rawText.substring("@string/".length())));
            } else {
                processedText = rawText;
            }
            ((TextView) view).setText(processedText);
        }
    }
}
