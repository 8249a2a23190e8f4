/*
 * Shows past logistics choices as one text row per company name, reusing the recycled row when the
 * list supplies one.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

public class LogisticsCompanyHistoryAdapter extends BaseListAdapter<LogisticsModel> {

    public LogisticsCompanyHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout;
        LogisticsModel model = getItem(position);
        // Reusing convertView avoids inflating a new row while scrolling; only the text changes,
        // so nothing else needs resetting.
        if (convertView == null) {
            linearLayout = (LinearLayout)mInflater.inflate(R.layout.deliver_search_logistics_history_item_view, null);
        } else {
            linearLayout = (LinearLayout)convertView;
        }
        TextView textView = (TextView)linearLayout.findViewById(R.id.logistics_history_item_text);
        textView.setText(model.getCompanyName());
        return linearLayout;
    }

}
