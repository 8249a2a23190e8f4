/*
 * Renders the footer row of one warehouse group: an optional shop-discount section and a freight
 * section. Binding shows the first selected promotion, or hides the section when there is none or
 * its name is empty, and shows the formatted total carriage. onClick tells the two sections apart
 * by their view tag. A WarehouseEntryModel tag produces the model into WarehouseEntryModelPipeline
 * and routes to the freight page. The "promotion" tag opens a discount dialog whose choice
 * rewrites the selection flags and publishes ShopPromotionChangedEvent with a Runnable that
 * restores the earlier choice. The adapter is kept weakly from the last bind so that the revert
 * can redraw the row.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.dialog.PlaceOrderDialogUtils;
import com.alibaba.wireless.lst.page.placeorder.dialog.dialog.ChooseListener;
import com.alibaba.wireless.lst.page.placeorder.events.ShopPromotionChangedEvent;
import com.alibaba.wireless.lst.page.placeorder.model.PromotionAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.page.placeorder.tracker.PlaceOrderTracker;
import com.alibaba.wireless.lst.page.placeorder.utils.WarehouseEntryModelPipeline;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WarehouseFooterItem extends AbstractFlexibleItem<WarehouseFooterItem.ChildViewHolder> implements View.OnClickListener{

    /**
     * Must not be null; its promotion list is stored by reference and its selected flags are
     * changed in place when the user chooses.
     */
    private final ChildViewModel mModel;

    /**
     * Replaced on each bind and read only by revertModelIndex to refresh this row.
     */
    private WeakReference<FlexibleAdapter> mAdapterReference;

    /**
     * -1 until findChecked or a dialog choice sets it; onChoose compares against it to ignore
     * picking the same promotion again.
     */
    private int mCurrentPromotionIndex = -1;

    public WarehouseFooterItem(ChildViewModel model) {
        mModel = Preconditions.checkNotNull(model);
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        mAdapterReference = new WeakReference<>(adapter);
        PromotionAdaptModel promotionAdaptModel = findChecked(mModel.promotionAdaptModelList);
        // The discount section and its divider appear only when a selected promotion has a
        // non-empty name; otherwise both are GONE.
        if (promotionAdaptModel != null && !TextUtils.isEmpty(promotionAdaptModel.name)){
            holder.discountSection.setVisibility(View.VISIBLE);
            holder.discountTitle.setText(R.string.orde_store_discount);
            holder.discountContent.setText(promotionAdaptModel.name);
            holder.discountSection.setOnClickListener(this);
            // onClick uses this tag to send clicks on this section to the discount dialog.
            holder.discountSection.setTag("promotion");
            holder.discountDivider.setVisibility(View.VISIBLE);
        } else {
            holder.discountSection.setVisibility(View.GONE);
            holder.discountDivider.setVisibility(View.GONE);
        }

        // With zero carriage the tag is null, so onClick returns at once and the freight row does
        // nothing when tapped. The carriageMore arrow below is hidden under the same condition.
        holder.carriageSection.setTag(mModel.sumCarriage != 0 ? mModel.warehouseEntryModel : null);
        holder.carriageSection.setOnClickListener(this);

        holder.carriageMore.setVisibility(mModel.sumCarriage != 0 ? View.VISIBLE : View.GONE);
        holder.carriageTitle.setText(R.string.orde_store_freight);
        // The amount goes through PriceFormater.precise and gets the ¥ sign in front; it is shown
        // even when the carriage is zero.
        holder.carriageContent.setText("\u00a5" + PriceFormater.get().precise(mModel.sumCarriage));
    }
    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_warehouse_footer;
    }

    /**
     * Same lookup as the trade-mode row: returns the first non-null selected entry and stores its
     * index in mCurrentPromotionIndex. A null or empty list, or one with no selection, returns
     * null and keeps the previous index.
     */
    private PromotionAdaptModel findChecked(ArrayList<PromotionAdaptModel> modelList){
        if (CollectionUtils.isEmpty(modelList)){
            return null;
        }
        for (int i = 0;i < modelList.size();i++){
            PromotionAdaptModel model = modelList.get(i);
            if (model != null && model.selected){
                mCurrentPromotionIndex = i;
                return model;
            }
        }
        return null;
    }

    /**
     * Plain data filled by the caller; a sumCarriage of zero turns the freight section into a
     * non-clickable line.
     */
    public static class ChildViewModel {
        public WarehouseEntryModel warehouseEntryModel;
        public long sumCarriage;
        public boolean aliDelivery;
        public ArrayList<PromotionAdaptModel> promotionAdaptModelList;
    }

    @Override
    public void onClick(final View v) {
        // Views without a tag, such as the freight section when carriage is zero, ignore the
        // click.
        if (v.getTag() == null) {
            return;
        }
        if (v.getTag() instanceof WarehouseEntryModel) {
            WarehouseEntryModel entryModel = (WarehouseEntryModel) v.getTag();
            // The model is produced into the pipeline before navigation, and the route carries
            // only its hashCode as a query parameter.
            WarehouseEntryModelPipeline.get()
                    .produce(entryModel);
            Services.router()
                    .to(v.getContext(),
                            Uri.parse("router://lst_page_placeorder/freight?hash=" + entryModel.hashCode()));
            PlaceOrderTracker.get().onCarriageClicked();
        } else if ("promotion".equals(v.getTag())){
            PlaceOrderDialogUtils.showChooseDiscountDialog(LstViewUtils.getActivityOrNull(v.getContext()),
                    mModel.promotionAdaptModelList, new ChooseListener() {
                @Override
                public void onChoose(int index) {
                    // same option as last time
                    if (mCurrentPromotionIndex == index){
                        return;
                    }
                    // Runs only after the duplicate check, so the flags are rewritten only for a
                    // real change; exactly the chosen index ends up selected.
                    for (int i = 0;i < mModel.promotionAdaptModelList.size();i++){
                        mModel.promotionAdaptModelList.get(i).selected = i == index;
                    }
                    // Saved before it is overwritten. It can be -1 if no promotion was selected,
                    // and a revert then clears every flag.
                    final int oldIndex = mCurrentPromotionIndex;
                    mCurrentPromotionIndex = index;
                    // Published on the bus of the activity that hosts the clicked view.
                    EasyRxBus.with(LstViewUtils.getActivityOrNull(v))
                            .publish(ShopPromotionChangedEvent.class, new ShopPromotionChangedEvent(new Runnable() {
                                @Override
                                public void run() {
                                    revertModelIndex(oldIndex);
                                }
                            }));
                }
            });
        }
    }

    /**
     * Restores the flags so that only oldIndex is selected, then redraws this row if the adapter
     * is still reachable. mCurrentPromotionIndex is left as is; the next bind resets it only when
     * some entry is selected.
     */
    private void revertModelIndex(int oldIndex){
        for (int i = 0;i < mModel.promotionAdaptModelList.size();i++){
            mModel.promotionAdaptModelList.get(i).selected = i == oldIndex;
        }
        if (mAdapterReference != null && mAdapterReference.get() != null) {
            int position = mAdapterReference.get().getGlobalPositionOf(this);
            mAdapterReference.get().notifyItemChanged(position);
        }
    }

    /**
     * Caches the discount and freight section views, their texts, the divider and the more arrow.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {

        View discountSection;
        View carriageSection;
        TextView discountTitle;
        TextView discountContent;
        TextView carriageTitle;
        TextView carriageContent;
        View carriageMore;
        View discountDivider;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            discountSection = view.findViewById(R.id.discount_section);
            carriageSection = view.findViewById(R.id.carriage_section);
            discountTitle = (TextView) view.findViewById(R.id.discount_title);
            discountContent = (TextView) view.findViewById(R.id.discount_content);
            discountDivider = view.findViewById(R.id.discount_divider);
            carriageTitle = (TextView) view.findViewById(R.id.carriage_title);
            carriageContent = (TextView) view.findViewById(R.id.carriage_content);
            carriageMore = view.findViewById(R.id.carriage_more);

        }

    }

}
