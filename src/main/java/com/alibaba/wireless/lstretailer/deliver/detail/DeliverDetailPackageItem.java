/*
 * Renders one package as a list card: colored logistics state, group id, carrier, bill number,
 * item counts and the first item's image. Tapping the image publishes a
 * DeliverDetailPackageExpandEvent carrying the package's order entries on the attached
 * PackageView's bus context, which opens the entries dialog. The presenter keeps this item as its
 * IUpdateDeliverState and calls updateDeliverState once a track query returns traces. That call
 * rewrites both the model text and the bound view. Equality follows the wrapped OrderDetailVO.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DeliverDetailPackageItem extends AbstractFlexibleItem<DeliverDetailPackageItem.ViewHolder> implements IUpdateDeliverState{
    private WareHouseModel.OrderDetailVO mOrderDetailVO;
    /**
     * Holds the holder from the most recent bind. updateDeliverState writes through it, so the
     * item must have been bound at least once before that call.
     */
    private ViewHolder mViewHolder;
    private DeliverDetail.PackageView mAttachPackage;

    public DeliverDetailPackageItem(DeliverDetail.PackageView attachView, WareHouseModel.OrderDetailVO orderDetailVO) {
        mOrderDetailVO = orderDetailVO;
        mAttachPackage = attachView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_package_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        mViewHolder = holder;
        // Each label comes from a format string resource with its value colored: green for the
        // state, dark grey for the rest.
        holder.deliverState.setText(builderFont(holder.itemView.getContext(), R.string.deliver_detail_deliver_state, mOrderDetailVO.logisticsStatusText, "#1DC11D"));
        holder.deliverGroupId.setText(builderFont(holder.itemView.getContext(), R.string.deliver_detail_deliver_groud_id, mOrderDetailVO.groupId, "#333333"));
        holder.deliverCompany.setText(builderFont(holder.itemView.getContext(), R.string.deliver_detail_deliver_company, mOrderDetailVO.companyName, "#333333"));
        holder.deliverBillNo.setText(builderFont(holder.itemView.getContext(), R.string.deliver_detail_bill_no, mOrderDetailVO.logisticsBillNo, "#333333"));
        // Shows the entry and item counts; for example, entryCount 3 and itemCount 5 give "3种5件".
        holder.tvTypeCount.setText(String.format("%s种%s件", mOrderDetailVO.entryCount, mOrderDetailVO.itemCount));
        holder.simpleDraweeView.setImageUrl(mOrderDetailVO.firstItemImg);
        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliverDetailUTPage.clickSKU();
                // Published with mAttachPackage as the bus context. The fragment subscribes with
                // itself, so only that fragment opens the dialog.
                EasyRxBus.with(mAttachPackage)
                        .publish(DeliverDetailPackageExpandEvent.class, new DeliverDetailPackageExpandEvent(mOrderDetailVO.orderEntryList));
            }
        });
    }

    @Override
    public void updateDeliverState(String deliverState) {
        // The model is updated too, so a later rebind shows the new state instead of the original
        // text.
        mOrderDetailVO.logisticsStatusText = deliverState;
        mViewHolder.deliverState.setText(builderFont(mViewHolder.itemView.getContext(), R.string.deliver_detail_deliver_state, deliverState, "#1DC11D"));
    }

    /**
     * Formats the resource with key, then colors the first occurrence of key in the result. For
     * example, template "State: %s" with key "Sent" gives "State: Sent"; indexOf returns 7 and the
     * span covers 7 to 11. A null key becomes "", which yields a zero-length span at 0.
     */
    private CharSequence builderFont(Context context, int id, String key, String color) {
        if (key == null) {
            key = "";
        }
        String strings = String.format(context.getResources().getString(id), key);
        SpannableStringBuilder ss = new SpannableStringBuilder(strings);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
        // If key also appears in the template text before the placeholder, that earlier occurrence
        // is the one colored.
        int start = strings.indexOf(key);
        ss.setSpan(foregroundColorSpan, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DeliverDetailPackageItem.ViewHolder(view, adapter);
    }

    /**
     * Two items are equal when their OrderDetailVOs are equal or both null, regardless of view
     * holder or attached view; hashCode below matches this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeliverDetailPackageItem that = (DeliverDetailPackageItem) o;
        return mOrderDetailVO != null ? mOrderDetailVO.equals(that.mOrderDetailVO) : that.mOrderDetailVO == null;

    }

    @Override
    public int hashCode() {
        return mOrderDetailVO != null ? mOrderDetailVO.hashCode() : 0;
    }

    public static class ViewHolder extends FlexibleViewHolder {
        private RecyclerView recyclerView;
        private TextView deliverState;
        private TextView deliverGroupId;
        private TextView deliverCompany;
        private TextView deliverBillNo;
        private TextView tvTypeCount;
        private LstImageView simpleDraweeView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            recyclerView = view.findViewById(R.id.deliver_detail_recyclerview);
            deliverState = view.findViewById(R.id.deliver_detail_package_item_state_tv);
            deliverGroupId = view.findViewById(R.id.deliver_detail_package_item_group_tv);
            deliverCompany = view.findViewById(R.id.deliver_detail_package_item_company);
            deliverBillNo = view.findViewById(R.id.deliver_detail_package_item_num);
            simpleDraweeView = view.findViewById(R.id.deliver_detail_package_simple_drawee_view);
            tvTypeCount  = view.findViewById(R.id.deliver_detail_type_count_tv);
        }
    }
}
