/*
 * Default row renderer for String data: it shows the text in the tv_content view, stores the text
 * as the row's tag, and then resizes and recolors the text as the row enters or leaves the
 * selection band.
 */
package com.alibaba.triver.basic.picker.library.provider;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.basic.api.R;
import com.alibaba.triver.basic.picker.library.IViewProvider;

public class DefaultItemViewProvider implements IViewProvider<String> {

    @Override
    public int resLayout() {
        return R.layout.scroll_picker_default_item_layout;
    }

    @Override
    public void onBindView(View childView, String itemData) {
        TextView itemTextView = childView.findViewById(R.id.tv_content);
        itemTextView.setText(itemData);
        childView.setTag(itemData);
        // Binding resets the size to the selected value of 18; updateView then sets the size for
        // the row's actual state as rows scroll.
        itemTextView.setTextSize(18);
    }

    @Override
    public void updateView(View view, boolean isSelected) {
        TextView itemTextView = view.findViewById(R.id.tv_content);
        itemTextView.setTextSize(isSelected ? 18 : 14);
        itemTextView.setTextColor(Color.parseColor(isSelected ? "#ED5275" : "#000000"));
    }
}
