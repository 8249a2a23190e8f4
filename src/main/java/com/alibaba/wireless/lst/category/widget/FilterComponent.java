/*
 * Binds a filter model to a fixed panel of six filter chips that are looked up once from the
 * container, and keeps the list of selected filters in step with chip taps. show() rebuilds the
 * panel and the selection from the model. Each tap toggles a chip's style, adds or removes its
 * filter, reports the change to CategoryTracker and hands the whole selection to the listener.
 * Taps are ignored from the first tap until the next show() call, so callers are expected to
 * reload and call show() again after each change.
 */
package com.alibaba.wireless.lst.category.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;
import com.alibaba.wireless.lst.page.category.CategoryTracker;
import com.alibaba.wireless.lst.page.category.R;

import java.util.ArrayList;
import java.util.List;

public class FilterComponent {

    /**
     * Receives the component's own selection list after every accepted tap, not a copy.
     */
    public interface OnItemClickListener {
        void onItemClick(List<JSONObject> items);
    }

    private Context mContext;

    private View mFilterPanel;
    private View mFilterSecondLine;
    private View[] mFilters;
    private TextView[] mFilterTexts;
    private View[] mFilterCloses;

    private OnItemClickListener mListener;

    /**
     * Rebuilt from the model's "selected" flags on each show(), then changed in place by taps; the
     * same instance is passed to the listener and returned by getSelectedFilters().
     */
    private List<JSONObject> mSelectedFilters = new ArrayList<>();

    /**
     * Set by the first accepted tap and cleared only at the end of show(), so it blocks further
     * taps while a reload is pending.
     */
    private boolean mIsLoading = false;

    public FilterComponent(ViewGroup container) {
        mContext = container.getContext();
        mFilterPanel = container.findViewById(R.id.category_filter_panel);
        mFilterSecondLine = container.findViewById(R.id.category_filter_second_line);
        mFilters = new View[] {
                container.findViewById(R.id.category_filter_0),
                container.findViewById(R.id.category_filter_1),
                container.findViewById(R.id.category_filter_2),
                container.findViewById(R.id.category_filter_3),
                container.findViewById(R.id.category_filter_4),
                container.findViewById(R.id.category_filter_5)
        };
        mFilterTexts = new TextView[] {
                container.findViewById(R.id.category_filter_text_0),
                container.findViewById(R.id.category_filter_text_1),
                container.findViewById(R.id.category_filter_text_2),
                container.findViewById(R.id.category_filter_text_3),
                container.findViewById(R.id.category_filter_text_4),
                container.findViewById(R.id.category_filter_text_5)
        };
        mFilterCloses = new View[] {
                container.findViewById(R.id.category_filter_close_0),
                container.findViewById(R.id.category_filter_close_1),
                container.findViewById(R.id.category_filter_close_2),
                container.findViewById(R.id.category_filter_close_3),
                container.findViewById(R.id.category_filter_close_4),
                container.findViewById(R.id.category_filter_close_5)
        };
    }

    public void show(CategoryOfferModel.FilterModel model) {
        // A null model or an empty filter list hides the whole panel and leaves the previous
        // selection untouched.
        if (model == null || CollectionUtils.isEmpty(model.filterList)) {
            mFilterPanel.setVisibility(View.GONE);
            return;
        }
        mFilterPanel.setVisibility(View.VISIBLE);

        mSelectedFilters.clear();

        // Only as many filters as there are chip slots are shown: 8 filters give size 6, and 2
        // filters give size 2 with slots 2 to 5 hidden.
        int size = Math.min(model.filterList.size(), mFilters.length);

        // 大于3个filter，显示两行，否则一行
        mFilterSecondLine.setVisibility(size > 3 ? View.VISIBLE : View.GONE);

        // Walks every slot, not just size, so chips left over from a longer earlier model are
        // hidden again.
        for (int i = 0; i < mFilters.length; i++) {
            if (i < size) {
                final JSONObject filter = model.filterList.get(i);
                // Null entries still take a slot with empty text, but they never count as
                // selected.
                if (filter != null && filter.getBooleanValue("selected")) {
                    mSelectedFilters.add(filter);
                }
                mFilters[i].setVisibility(View.VISIBLE);
                // The filter and its slot index are stored as view tags, and the click handler
                // reads them back from the clicked view.
                mFilters[i].setTag(R.id.id_category_filter, filter);
                mFilters[i].setTag(R.id.id_category_filter_index, i);
                mFilters[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops taps until show() clears the flag again, so a tap that arrives
                        // during a reload cannot change the selection.
                        if (mIsLoading) {
                            return;
                        }
                        mIsLoading = true;
                        // The chip's current selected state is the source of truth: a selected
                        // chip is deselected, and an unselected one is selected.
                        boolean select = !v.isSelected();
                        int index = (int)v.getTag(R.id.id_category_filter_index);
                        JSONObject filter = (JSONObject)v.getTag(R.id.id_category_filter);
                        bindStyle(select, index);

                        if (select) {
                            mSelectedFilters.add(filter);

                            CategoryTracker.algorithmFilterItemClick(filter, 1);
                        } else {
                            // Removes the first entry equal to this filter; if it is not present,
                            // the list is left unchanged.
                            mSelectedFilters.remove(filter);

                            CategoryTracker.algorithmFilterItemCancel(filter, 1);
                        }

                        if (mListener != null) {
                            mListener.onItemClick(mSelectedFilters);
                        }
                    }
                });
                mFilterTexts[i].setText(filter == null ? "" : filter.getString("name"));
                bindStyle(filter != null && filter.getBooleanValue("selected"), i);
                CategoryTracker.algorithmFilterItemExpose(filter, 1);
            } else {
                // INVISIBLE rather than GONE keeps the empty slots' space, so the visible chips
                // stay in their positions.
                mFilters[i].setVisibility(View.INVISIBLE);
            }
        }

        // Re-enables taps once the new model is bound.
        mIsLoading = false;
    }

    /**
     * The selected state drives three things together: the view's selected flag, which the click
     * handler reads on the next tap, the red or dark text colour, and the visibility of the close
     * mark.
     */
    private void bindStyle(boolean selected, int index) {
        mFilters[index].setSelected(selected);
        mFilterTexts[index].setTextColor(selected ?
                ContextCompat.getColor(mContext, R.color.category_text_red_selected) :
                ContextCompat.getColor(mContext, R.color.color_333333));
        mFilterCloses[index].setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public List<JSONObject> getSelectedFilters() {
        return mSelectedFilters;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
