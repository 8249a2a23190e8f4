/*
 * Shows one filter property group as a title plus up to six value buttons laid out in two rows of
 * three. bind copies the group's id, name, item type and info onto each shown value, stores it as
 * the button's tag and reports an exposure for it. A tap forwards that value to the supplied
 * listener and reports a click with the bind-time position. A null model or an empty value list
 * hides the whole panel.
 */
package com.alibaba.wireless.lst.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.category.data.model.PropertyModel;
import com.alibaba.wireless.lst.page.category.CategoryTracker;
import com.alibaba.wireless.lst.page.category.R;

public class PropertyViewHolder extends RecyclerView.ViewHolder {
    public interface OnItemClickListener {
        void onItemClick(PropertyModel.Property item);
    }

    private View mPropertyPanel;
    private TextView mPropertyTitle;
    private View mPropertySecondLine;
    private TextView[] mPropertyTexts;
    private Context mContext;

    public PropertyViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mPropertyPanel = itemView;
        mPropertyTitle = itemView.findViewById(R.id.category_property_title);
        mPropertySecondLine = itemView.findViewById(R.id.category_property_second_line);
        // Exactly six slots exist, so a group with more values shows only the first six.
        mPropertyTexts = new TextView[6];
        mPropertyTexts[0] = itemView.findViewById(R.id.category_property_text_0);
        mPropertyTexts[1] = itemView.findViewById(R.id.category_property_text_1);
        mPropertyTexts[2] = itemView.findViewById(R.id.category_property_text_2);
        mPropertyTexts[3] = itemView.findViewById(R.id.category_property_text_3);
        mPropertyTexts[4] = itemView.findViewById(R.id.category_property_text_4);
        mPropertyTexts[5] = itemView.findViewById(R.id.category_property_text_5);
    }

    public void bind(PropertyModel propertyModel, final int position, final OnItemClickListener onItemClickListener) {
        if (null != propertyModel && !CollectionUtils.isEmpty(propertyModel.valueList)) {
            mPropertyPanel.setVisibility(View.VISIBLE);

            mPropertyTitle.setText(mContext.getString(R.string.category_property_title, propertyModel.name));

            // With 4 values maxSize is 4: the second row shows, slots 0 to 3 are filled and slots
            // 4 and 5 turn INVISIBLE; with 2 values the second row is GONE and slots 2 to 5 are
            // INVISIBLE, so shown buttons keep their positions.
            final int maxSize = Math.min(propertyModel.valueList.size(), mPropertyTexts.length);
            mPropertySecondLine.setVisibility(maxSize > 3 ? View.VISIBLE : View.GONE);

            for (int i = 0; i < mPropertyTexts.length; i++) {
                if (i < maxSize) {
                    PropertyModel.Property property = propertyModel.valueList.get(i);
                    // Writes group fields onto the model's own property objects, so the listener
                    // and tracking get each value together with its group context.
                    property.groupId = propertyModel.id;
                    property.groupName = propertyModel.name;
                    property.itemType = propertyModel.itemType;
                    property.itemInfo = propertyModel.itemInfo;
                    mPropertyTexts[i].setVisibility(View.VISIBLE);
                    // The property is kept on the view so a click reports the value the button was
                    // last bound to, even after the holder is recycled.
                    mPropertyTexts[i].setTag(R.id.id_category_filter, property);
                    mPropertyTexts[i].setTag(R.id.id_category_filter_index, i);
                    mPropertyTexts[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PropertyModel.Property property = (PropertyModel.Property) v.getTag(R.id.id_category_filter);
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(property);
                            }
                            // The listener runs before the click is tracked; the property is
                            // converted to a JSONObject for the tracker.
                            CategoryTracker.algorithmFilterItemClick(JSON.parseObject(JSON.toJSONString(property)), position);
                        }
                    });
                    mPropertyTexts[i].setText(null == property ? "" : property.name);
                    // One exposure is reported per visible value on every bind.
                    CategoryTracker.algorithmFilterItemExpose(JSON.parseObject(JSON.toJSONString(property)), position);
                } else {
                    mPropertyTexts[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // The panel is hidden with GONE so an empty group takes no space.
            mPropertyPanel.setVisibility(View.GONE);
        }
    }
}
