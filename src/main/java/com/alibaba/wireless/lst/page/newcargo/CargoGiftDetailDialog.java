/*
 * Bottom sheet that lists gift items and a rule description. Every constructor calls initView.
 * initView inflates the layout, builds a FlexibleAdapter over mItems, sets up a linear
 * RecyclerView with dividers and no scroll animations, and wires the close button to dismiss. data
 * turns each Gift into a CargoBriefItem, appends it to mItems, hands the whole list back to the
 * adapter and sets the rule text. mItems is never cleared, so a second data call adds to what the
 * first one put there rather than replacing it. data returns the dialog itself for chaining.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Gift;
import com.alibaba.wireless.lst.page.newcargo.items.CargoBriefItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class CargoGiftDetailDialog extends BottomSheetDialog {
    /**
     * Field initializers run after super(...) returns but before initView, so the list already
     * exists when it is passed to the adapter.
     */
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private TextView mDesc;
    private View mClose;

    public CargoGiftDetailDialog(Context context) {
        super(context);
        initView();
    }

    public CargoGiftDetailDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    protected CargoGiftDetailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_gift_detail, null);
        setContentView(root);
        // The adapter keeps its own copy of mItems; data() appends to mItems and hands it to the
        // adapter again.
        mAdapter =  new FlexibleAdapter<AbstractFlexibleItem>(mItems, getContext(), false);
        mAdapter.addListener(getContext())
                .setAnimationOnForwardScrolling(false)
                .setAnimationOnReverseScrolling(false);

        mRecyclerView = root.findViewById(R.id.p_cargo_gift_detail_rv);
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // A threshold of 1 means endless-scroll loading, if enabled, triggers when one item
        // remains below the visible range.
        mAdapter.setEndlessScrollThreshold(1);

        mDesc = root.findViewById(R.id.p_cargo_gift_detail_desc);
        mClose = root.findViewById(R.id.p_cargo_gift_detail_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public CargoGiftDetailDialog data(List<Gift> gifts, CharSequence rule) {
        // A null or empty list returns early, leaving both the items and the rule text unchanged.
        if (Utils.isEmpty(gifts)) {
            return this;
        }

        for (Gift gift : gifts) {
            CargoBriefItem brief = new CargoBriefItem();
            brief.offerId = gift.offerId;
            // The raw image URL is normalized through Utils.fixImgUrl before the item shows it.
            brief.imgUrl = Utils.fixImgUrl(gift.imageUrl);
            brief.title = gift.title;
            brief.clickable = true;
            brief.spec = Utils.propValueToStr(gift.properties);
            // A sold-out gift shows a fixed sold-out label, otherwise the quantity is prefixed,
            // e.g. quantity 3 gives "x  3".
            brief.status =  gift.isSellOut ? "已赠完":"x  " + gift.quantity;
            brief.isSatisfiedForMZ = gift.satisfied;
            brief.isSellOut= gift.isSellOut;

            mItems.add(brief);
        }
        // Passes the whole accumulated list, including items from earlier calls, as the adapter's
        // new data set.
        mAdapter.updateDataSet(mItems);
        // Only the rule text is set here; it is updated only when the gift list is non-empty.
        if (mDesc != null) {
            mDesc.setText(rule);
        }

        return this;
    }
}
