/*
 * Renders a model list as styled key/value text rows inside one FlexibleAdapter row. The
 * constructor keeps the caller's model list. On every bind, buildManFanList turns that list into
 * (title, description) pairs and hands them to the holder's LayoutBinder, together with a factory
 * for row holders, and the binder fills the section_manfan_detail container. ManFanPairHolder
 * inflates one sub-item row and sets its two text views from a pair.
 */
package com.alibaba.lst.business.items;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.formatter.RichTextFormatter;
import com.alibaba.lst.business.pojo.RightItemAdaptModel;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.segments.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class ManFanAmountItem extends AbstractFlexibleItem<ManFanAmountItem.ChildViewHolder> {

    /**
     * Source models; may be null or empty, in which case no rows are built.
     */
    private ArrayList<RightItemAdaptModel> mRightItemAdaptModelList;
    /**
     * Reused output buffer that each buildManFanList call clears and refills, so the list passed
     * to the binder is the same object every time.
     */
    private List<Pair<? extends CharSequence, ? extends CharSequence>> mManFanList = new ArrayList<>();

    public ManFanAmountItem(ArrayList<RightItemAdaptModel> rightItemAdaptModelList) {
        this.mRightItemAdaptModelList = rightItemAdaptModelList;

    }

    /**
     * Identity equality: two items built from the same model list are still distinct.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_manfan_amount_detail;
    }

    /**
     * Flattens the models into rows in order: each non-null model yields a (title, desc) row,
     * followed by one row with an empty key for each non-null detail. For example, a first model
     * with two details and a second model with none give four rows: title1/desc1, ""/d1, ""/d2,
     * title2/desc2.
     */
    private List<Pair<? extends CharSequence, ? extends CharSequence>> buildManFanList(Context context) {
        mManFanList.clear();
        if (CollectionUtils.isEmpty(mRightItemAdaptModelList)) {
            return mManFanList;
        }
        RichTextFormatter richTextFormatter;
        for (RightItemAdaptModel rightItemAdaptModel : mRightItemAdaptModelList) {
            if (rightItemAdaptModel == null) {
                continue;
            }
            // Title and description are both formatted against the model's attributes with the
            // Text14_Color3 and Text14_color_FF5000 styles, and a fresh formatter is made for each
            // call.
            richTextFormatter = new RichTextFormatter(context);
            CharSequence desc = richTextFormatter.formatWithStyle(
                    rightItemAdaptModel.desc,
                    rightItemAdaptModel.attributes,
                    R.style.Text14_Color3,
                    R.style.Text14_color_FF5000);
            richTextFormatter = new RichTextFormatter(context);
            CharSequence title = richTextFormatter.formatWithStyle(
                    rightItemAdaptModel.title,
                    rightItemAdaptModel.attributes,
                    R.style.Text14_Color3,
                    R.style.Text14_color_FF5000);
            mManFanList.add(new Pair<CharSequence, CharSequence>(title, desc));
            List<RightItemAdaptModel.RightDetailModel> rightDetailModelList = rightItemAdaptModel.rightDetailList;
            if (CollectionUtils.isEmpty(rightDetailModelList)) {
                continue;
            }
            for (RightItemAdaptModel.RightDetailModel rightDetailModel : rightDetailModelList) {
                if (rightDetailModel == null) {
                    continue;
                }
                // Detail rows pass Text14_Color3 for both style arguments, unlike the top-level
                // rows.
                richTextFormatter = new RichTextFormatter(context);
                CharSequence desc2 = richTextFormatter.formatWithStyle(
                        rightDetailModel.desc,
                        rightDetailModel.attributes,
                        R.style.Text14_Color3,
                        R.style.Text14_Color3);
                mManFanList.add(new Pair<CharSequence, CharSequence>("", desc2));
            }
        }
        return mManFanList;
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter);
    }

    /**
     * The ViewHolder should have a constructor with 2 parameters: the View and the Adapter.
     * By calling super() you are setting automatically the Controller listeners for the itemView.
     */
    static class ChildViewHolder extends FlexibleViewHolder {

        private LinearLayout sectionManFanDetail;
        private LayoutBinder<ManFanPairHolder, Pair<? extends CharSequence, ? extends CharSequence>> layoutBinder;

        ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // when binding  ManFan views
            sectionManFanDetail = view.findViewById(R.id.section_manfan_detail);
            layoutBinder = new LayoutBinder<>(sectionManFanDetail);

        }
    }


    /**
     * Rebuilds the rows from the models on every bind and passes a factory that inflates a new
     * ManFanPairHolder inside the holder's detail section.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {
        // when binding  ManFan views
        holder.layoutBinder.bind(new Func0<ManFanPairHolder>() {
            @Override
            public ManFanPairHolder call() {
                return new ManFanPairHolder(holder.sectionManFanDetail);
            }
        }, buildManFanList(holder.itemView.getContext()));
    }

    /**
     * Holds one key/value row of the detail list.
     */

    public static class ManFanPairHolder implements LayoutBinder.ViewHolder<Pair<? extends CharSequence, ? extends CharSequence>> {

        private View mView;
        private TextView textKey;
        private TextView textValue;

        /**
         * Inflates with attachToRoot false, so parent only supplies layout params and the row is
         * not added here; getView returns it for the binder.
         */
        public ManFanPairHolder(ViewGroup parent) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manfan_amount_sub_item, parent, false);
            textKey = mView.findViewById(R.id.text_key);
            textValue = mView.findViewById(R.id.text_value);
        }

        @Override
        public View getView() {
            return mView;
        }

        /**
         * key.first goes to the key text and key.second to the value text; position is not used.
         */
        @Override
        public void bind(Pair<? extends CharSequence, ? extends CharSequence> key, int position) {
            textKey.setText(key.first);
            textValue.setText(key.second);
        }
    }
}
