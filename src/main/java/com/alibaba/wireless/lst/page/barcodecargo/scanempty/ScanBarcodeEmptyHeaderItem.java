/*
 * A FlexibleAdapter item for the top row of the no-result list. It shows the scanned barcode
 * inside a styled sentence, a fixed tip text, and a continue-scanning button. The button logs a
 * click when a current page event exists and then closes the hosting screen through the view's
 * finish.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanempty;

import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ScanBarcodeEmptyHeaderItem extends AbstractFlexibleItem<RecyclerView.ViewHolder> {

    private String barcode;
    private ScanBarcodeResultEmpty.ScanBarcodeResultView view;

    /**
     * recognize is accepted here but not stored.
     */
    public ScanBarcodeEmptyHeaderItem(ScanBarcodeResultEmpty.ScanBarcodeResultView view, String barcode, boolean recognize) {
        this.barcode = barcode;
        this.view = view;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.barcode_result_empty_header;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // Three styled segments: the barcode gets the red text style and sits between two label
        // segments in the neutral style.
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
        builder.append("条码为:", new TextAppearanceSpan(holder.itemView.getContext(), R.style.Text12_Color3E))
                .append(barcode, new TextAppearanceSpan(holder.itemView.getContext(), R.style.Text12_LstRed))
                .append("的商品", new TextAppearanceSpan(holder.itemView.getContext(), R.style.Text12_Color3E)).build();
        ((TextView) holder.itemView.findViewById(R.id.barcode_num)).setText(builder.build());

        holder.itemView.findViewById(R.id.barcode_continue_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click event is only sent when a current page event exists, because its spm
                // is built from that event's spm-cnt.
                if (LstTracker.currentPageEventOrNull() != null) {
                    LstTracker.newClickEvent(LstTracker.get().currentPageName())
                            .spm(LstTracker.currentPageEventOrNull().getSpmCnt() + ".clicksaoma.1")
                            .control("clicksaoma")
                            .send();
                }
                // On the activity, finish closes the result screen and returns to whatever started
                // it.
                view.finish();
            }
        });

        ((TextView) holder.itemView.findViewById(R.id.barcode_tip)).setText("没有搜索到");

    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, itself included, so the adapter never matches this
        // item to another by equality.
        return false;
    }

    static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
