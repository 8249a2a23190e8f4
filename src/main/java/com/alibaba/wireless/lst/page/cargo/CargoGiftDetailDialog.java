/*
 * Bottom sheet that lists gifts in a RecyclerView with a description text. Every constructor calls
 * initView, which inflates the layout, builds a FlexibleAdapter over mItems and binds the close
 * button. data() turns each Gift into a CargoBriefItem, appends it to mItems and refreshes the
 * adapter. It then returns the dialog for chaining.
 */
package com.alibaba.wireless.lst.page.cargo;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.data.Gift;
import com.alibaba.wireless.lst.page.cargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.category.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class CargoGiftDetailDialog extends BottomSheetDialog {

    private View mClose;
    private TextView mDesc;
    private RecyclerView mRecyclerView;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Backing list shared with mAdapter; data() adds to it directly and then notifies the adapter,
     * so the two stay in sync.
     */
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();

    public CargoGiftDetailDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public CargoGiftDetailDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initView();
    }

    protected CargoGiftDetailDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_gift_detail, null);
        setContentView(view);
        // The false argument turns off stable ids in FlexibleAdapter.
        mAdapter = new FlexibleAdapter<>(mItems, getContext(), false);
        // The context is registered as an adapter listener; FlexibleAdapter attaches it only for
        // the listener interfaces it implements.
        mAdapter.addListener(getContext())
                .setAnimationOnForwardScrolling(false)
                .setAnimationOnReverseScrolling(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.p_cargo_gift_detail_rv);
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true); //Size of RV will not change
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter.setEndlessScrollThreshold(1);

        mDesc = view.findViewById(R.id.p_cargo_gift_detail_desc);
        mClose = view.findViewById(R.id.p_cargo_gift_detail_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Null or empty gifts return at once, so desc is not set in that case either. Items are
     * appended rather than replaced, so a second call adds a second set of rows.
     */
    public CargoGiftDetailDialog data(List<Gift> gifts, String desc) {
        if (Utils.isEmpty(gifts)) {
            return this;
        }
        for (Gift gift : gifts) {
            CargoBriefItem briefItem = new CargoBriefItem();
            briefItem.offerId = gift.offerId;
            // Image URLs go through Utils.fixImgUrl before they are stored on the item.
            briefItem.imgUrl = Utils.fixImgUrl(gift.offerImage);
            briefItem.title = gift.offerTitle;
            briefItem.clickable = true;
            briefItem.spec = Utils.propValueToStr(gift.propValue);
            // A sold-out gift shows a fixed label; otherwise the quantity is shown with a prefix,
            // e.g. quantity 3 gives "x  3".
            briefItem.status = gift.isSellOut ? "已赠完" : "x  " + gift.quantity;
            briefItem.isSatisfiedForMZ = gift.isSatisfiedForMZ;
            briefItem.isSellOut = gift.isSellOut;

            mItems.add(briefItem);
        }
        // notifyDataSetChanged redraws the whole list once after the loop rather than once per
        // item.
        mAdapter.notifyDataSetChanged();
        if (mDesc != null) {
            mDesc.setText(desc);
        }
        return this;
    }
}
