/*
 * Shows logistics company names in a list, adding a sort-key header above the first row of each
 * section as reported by a SectionIndexer. setIndexer must be called before the list draws,
 * because getView consults the indexer for every row.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

public class LogisticsCompanyAdapter extends BaseListAdapter<LogisticsModel> {
    /**
     * Supplies section boundaries; its positions must match this adapter's item order.
     */
    private SectionIndexer mIndexer;

    public LogisticsCompanyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout;
        final LogisticsModel model = getItem(position);
        // Recycled rows are reused, so both header branches below set visibility explicitly to
        // clear state left over from a previous row.
        if (convertView == null) {
            linearLayout = (LinearLayout)mInflater.inflate(R.layout.deliver_choose_logistics_item, null);
        } else {
            linearLayout = (LinearLayout)convertView;
        }
        TextView nameTextView = (TextView)linearLayout.findViewById(R.id.name);
        RelativeLayout sortKeyLayout = (RelativeLayout)linearLayout.findViewById(R.id.sort_key_layout);
        TextView sortKeyTextView = (TextView)linearLayout.findViewById(R.id.sort_key);
        nameTextView.setText(model.getCompanyName());
        int section = mIndexer.getSectionForPosition(position);
        // Example: if rows 0 to 2 fall in section "A" and row 3 in "B", the section start
        // positions are 0 and 3, so only those two rows show a header.
        if (position == mIndexer.getPositionForSection(section)) {
            sortKeyTextView.setText(model.getSortKey());
            sortKeyLayout.setVisibility(View.VISIBLE);
        } else {
            sortKeyLayout.setVisibility(View.GONE);
        }
        return linearLayout;
    }

    public void setIndexer(SectionIndexer indexer) {
        mIndexer = indexer;
    }

}
