/*
 * Renders one purchase preset as a selectable list row for a FlexibleAdapter list. The bound
 * PurchasePreset decides everything shown: a non-null error switches the row to an invalid layout
 * with a reason and badge, otherwise price, quantity, unit and a checkbox are shown. Tapping the
 * checkbox toggles its state, sends a tracking click and publishes a CheckEvent on the EasyRxBus
 * scoped to the target given at construction, so listeners learn which preset changed and its new
 * checked state.
 */
package com.alibaba.wireless.lst.page.preset;

import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.preset.pojo.PurchasePreset;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class PurchasePresetItem extends AbstractFlexibleItem<PurchasePresetItem.ViewHolder> {

    private PurchasePreset mPresetOffer;
    /**
     * Scope key for EasyRxBus; only subscribers registered on this same object receive this row's
     * CheckEvent.
     */
    private Object mTarget;

    public PurchasePresetItem(Object target, PurchasePreset offer) {
        mPresetOffer = offer;
        mTarget = target;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_lxb_purchase_preset_item;
    }

    @Override
    public PurchasePresetItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PurchasePresetItem.ViewHolder(view);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PurchasePresetItem.ViewHolder holder, int position, List payloads) {
        // Invalid rows use INVISIBLE rather than GONE for checkbox, price, unit and count so the
        // row keeps its layout, while the badge and reason only take space when invalid.
        holder.mCheck.setVisibility(isOfferInValid(mPresetOffer) ? View.INVISIBLE : View.VISIBLE);
        holder.mTitleTxt.setEnabled(!isOfferInValid(mPresetOffer));
        holder.mErrorStatus.setVisibility(isOfferInValid(mPresetOffer) ? View.VISIBLE : View.GONE);
        holder.mPriceTxt.setVisibility(isOfferInValid(mPresetOffer) ? View.INVISIBLE : View.VISIBLE);
        holder.mUnitTxt.setVisibility(isOfferInValid(mPresetOffer) ? View.INVISIBLE : View.VISIBLE);
        holder.mCountTxt.setVisibility(isOfferInValid(mPresetOffer) ? View.INVISIBLE : View.VISIBLE);
        holder.mInValidReason.setVisibility(isOfferInValid(mPresetOffer) ? View.VISIBLE : View.GONE);

        // isOfferAddedToPurchase only tests that statusText is non-empty, so the text shown equals
        // statusText or an empty string; the grey pill background is set only when there is text.
        String statusText = isOfferAddedToPurchase(mPresetOffer) ? mPresetOffer.statusText : "";
        holder.mStatus.setText(statusText);
        if (TextUtils.isEmpty(statusText)) {
            // Cleared explicitly because holders are recycled and may still carry a previous row's
            // background.
            holder.mStatus.setBackgroundDrawable(null);
        } else {
            holder.mStatus.setBackgroundResource(R.drawable.corner_7_solid_f5f5f5);
        }
        holder.mImg.setImageUrl(mPresetOffer.image);
        holder.mTitleTxt.setText(mPresetOffer.title);
        // Joins spec values with ';' and drops the trailing separator, e.g. values "Red" and "XL"
        // build "Red;XL;" and become "Red;XL"; the non-empty check keeps the substring from
        // running on an empty builder.
        if (!CollectionUtils.isEmpty(mPresetOffer.properties)) {
            StringBuilder property = new StringBuilder();
            for (PurchasePreset.SpecInfo specInfo : mPresetOffer.properties) {
                property.append(specInfo.value).append(";");
            }
            String propertyStr = property.toString().substring(0, property.toString().length() - 1);

            holder.mPropertyTxt.setText(propertyStr);
            holder.mPropertyTxt.setBackgroundResource(R.drawable.corner_2_solid_f5f5f5);
        } else {
            // Reset both text and background so a recycled holder does not show another preset's
            // specs.
            holder.mPropertyTxt.setText("");
            holder.mPropertyTxt.setBackgroundDrawable(null);
        }

        // Sets the same enabled state as earlier in this method; the title greys out only for
        // invalid presets.
        holder.mTitleTxt.setEnabled(!isOfferInValid(mPresetOffer));
        //预设有效
        if (!isOfferInValid(mPresetOffer)) {
            // Valid branch clears invalid-only text for the same recycling reason.
            holder.mInValidReason.setText("");
            holder.mErrorStatus.setText("");
            holder.mErrorStatus.setBackgroundDrawable(null);

            // The checkbox is driven by the model's checked flag; clicks do not write back to the
            // model here, they only publish the new state.
            holder.mCheck.setStatus(mPresetOffer.checked);

            if (mPresetOffer.price != null) {
                // Currency sign and amount get separate text styles; stripTrailingZeros plus
                // toPlainString turns 12.50 into "12.5" and 100 into "100" rather than "1E+2".
                CharSequence price = new SmarterSpannableBuilder()
                        .append("￥", new TextAppearanceSpan(holder.itemView.getContext(), R.style.Text11_LstRed))
                        .append(mPresetOffer.price.stripTrailingZeros().toPlainString(), new TextAppearanceSpan(holder.itemView.getContext(), R.style.Text16_LstRed))
                        .build();
                holder.mPriceTxt.setText(price);
            } else {
                holder.mPriceTxt.setText("");
            }

            // Produces e.g. "x3" and "/box"; a null quantity or unit is formatted as the text
            // "null".
            holder.mCountTxt.setText(String.format("x%s", mPresetOffer.quantity));
            holder.mUnitTxt.setText(String.format("/%s", mPresetOffer.sellUnit));
        } else {
            // Invalid branch reads error.message, relying on error being non-null, which is
            // exactly the condition for this branch.
            holder.mInValidReason.setText(mPresetOffer.error.message);
            holder.mErrorStatus.setText("失效");
            holder.mErrorStatus.setBackgroundResource(R.drawable.corner_7_solid_ebebeb);
            holder.mCountTxt.setText("");
            holder.mUnitTxt.setText("");
            holder.mPriceTxt.setText("");
        }

        // Listener is replaced on every bind so it captures this item's preset, not one left over
        // from a recycled holder.
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking is skipped when no page event is current, but the toggle and publish
                // still happen.
                if (LstTracker.currentPageEventOrNull() != null) {
                    LstTracker.newClickEvent(LstTracker.currentPageEventOrNull().pageName)
                            .spm(LstTracker.currentPageEventOrNull().getSpmCnt())
                            .control("gouxuan")
                            .send();
                }
                // Toggle first, then read the new state into the event, so checked reflects the
                // post-click value.
                holder.mCheck.toggleSelectStatus();

                CheckEvent checkEvent = new CheckEvent();
                checkEvent.checked = holder.mCheck.isSelectStatus();
                checkEvent.purchasePreset = mPresetOffer;
                EasyRxBus.with(mTarget).publish(CheckEvent.class, checkEvent);
            }
        });
    }

    private boolean isOfferInValid(PurchasePreset offer) {
        return offer.error != null;
    }

    private boolean isOfferAddedToPurchase(PurchasePreset offer) {
        return !TextUtils.isEmpty(offer.statusText);
    }

    /**
     * Identity equality makes every item distinct to the adapter, even two items wrapping equal
     * presets.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this;
    }

    /**
     * Looks up all child views once per inflated row so binds reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LstRadioButton mCheck;
        private TUrlImageView mImg;
        private TextView mPriceTxt;
        private TextView mPropertyTxt;
        private TextView mTitleTxt;
        private TextView mCountTxt;
        private TextView mUnitTxt;
        private TextView mErrorStatus;
        private TextView mStatus;
        private TextView mInValidReason;

        public ViewHolder(View itemView) {
            super(itemView);
            mCheck = itemView.findViewById(R.id.tuijing_item_check);
            mImg = itemView.findViewById(R.id.tuijing_item_img);
            mPriceTxt = itemView.findViewById(R.id.tuijing_item_price);
            mPropertyTxt = itemView.findViewById(R.id.tuijing_item_property);
            mTitleTxt = itemView.findViewById(R.id.tuijing_item_title);
            mCountTxt = itemView.findViewById(R.id.tuijing_item_count);
            mUnitTxt = itemView.findViewById(R.id.tuijing_item_unit);
            mErrorStatus = itemView.findViewById(R.id.tuijing_error_status);
            mStatus = itemView.findViewById(R.id.tuijing_item_status);
            mInValidReason = itemView.findViewById(R.id.tuijing_item_Invalid_reason);
        }
    }
}
