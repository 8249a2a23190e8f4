/*
 * Renders one list row that shows the currently selected trade mode from a list of
 * TradeModeAdaptModel and lets the user pick another mode through a dialog. On each bind, the row
 * finds the first selected model, records its index, and shows that model's name and formatted
 * brief description. A click opens the choose dialog. The dialog callback moves the selected flag
 * and publishes a TradeMethodChangedEvent on the hosting activity's bus. The event carries a
 * Runnable that restores the earlier selection and asks the adapter, held weakly from the last
 * bind, to redraw this row.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.RichTextFormatter;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.dialog.PlaceOrderDialogUtils;
import com.alibaba.wireless.lst.page.placeorder.dialog.dialog.ChooseListener;
import com.alibaba.wireless.lst.page.placeorder.events.TradeMethodChangedEvent;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.tracker.PlaceOrderTracker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TradeMethodItem extends AbstractFlexibleItem<TradeMethodItem.ChildViewHolder> implements View.OnClickListener{

    /**
     * Stored as passed in, without copying, so every selection flag written here changes the
     * caller's models.
     */
    private final ArrayList<TradeModeAdaptModel> mModelList;
    /**
     * Replaced on every bind and held weakly so the item does not keep the adapter alive;
     * revertModelIndex needs it to redraw this row.
     */
    private WeakReference<FlexibleAdapter> mAdapter;

    /**
     * Index of the selected model, set by findCheckedTradeModel during bind and by onChoose; it
     * stays 0 until a bind finds a selected entry.
     */
    private int mSelectedIndex;

    public TradeMethodItem (ArrayList<TradeModeAdaptModel> modelList){
        super();
        mModelList = modelList;
    }

    /**
     * Identity equality makes the adapter treat each instance as its own item, even when two items
     * wrap equal lists.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_trade_method;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        mAdapter = new WeakReference<>(adapter);

        TradeModeAdaptModel choseModel = findCheckedTradeModel(mModelList);
        holder.tradeMethodTitle.setText(R.string.order_trade_method);
        // Both lines are cleared when nothing is selected, so a recycled holder never shows the
        // previous row's text.
        if (choseModel != null) {
            holder.tradeMethodContent.setText(choseModel.name);
            holder.tradeMethodContentSub.setText(new RichTextFormatter(holder.itemView.getContext())
                    .format(choseModel.briefDesc, choseModel.attributes));
        } else {
            holder.tradeMethodContent.setText(null);
            holder.tradeMethodContentSub.setText(null);
        }

        holder.itemView.setOnClickListener(this);
    }
    /**
     * Returns the first non-null entry whose selected flag is true and records its position in
     * mSelectedIndex as a side effect. For example, [unselected, selected, selected] returns entry
     * 1 and sets the index to 1. A null list, or one with no selection, returns null and leaves
     * the index unchanged.
     */
    private TradeModeAdaptModel findCheckedTradeModel(ArrayList<TradeModeAdaptModel> modelList){
        if (modelList == null) return null;
        TradeModeAdaptModel target;
        for (int i = 0;i < modelList.size();i++){
            target = modelList.get(i);
            if (target != null && target.selected){
                mSelectedIndex = i;
                return target;
            }
        }
        return null;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public void onClick(final View v) {
        PlaceOrderTracker.get().onTradeModeClicked();
        PlaceOrderDialogUtils.showChoosePaywayDialog(LstViewUtils.getActivityOrNull(v), mModelList, new ChooseListener() {
            @Override
            public void onChoose(int index) {
                // Captured before the loop so the revert Runnable restores the selection that was
                // shown when the dialog opened.
                final int oldIndex = mSelectedIndex;
                for (int i = 0;i < mModelList.size();i++){
                    TradeModeAdaptModel model = mModelList.get(i);
                    // Every flag is rewritten, so only the chosen index stays selected; an index
                    // outside the list clears all flags and publishes nothing.
                    model.selected = i == index;
                    // Publishes only when the choice differs from the current index, and at most
                    // once per choice, because only one position can match.
                    if (model.selected && mSelectedIndex != i){
                        mSelectedIndex = i;
                        EasyRxBus.with(LstViewUtils.getActivityOrNull(v))
                                .publish(TradeMethodChangedEvent.class,
                                        new TradeMethodChangedEvent(new Runnable() {
                                            @Override
                                            public void run() {
                                                revertModelIndex(oldIndex);
                                            }
                                        }));
                    }
                }
                Log.d(TradeMethodItem.class, "index : " + index);
            }
        });
    }

    /**
     * Restores the flags so that only oldIndex is selected, then redraws this row through the
     * adapter. If the adapter has been collected, the flags still change but the view is not
     * refreshed. mSelectedIndex is untouched here; the next bind recomputes it from the flags.
     */
    private void revertModelIndex(int oldIndex){
        for (int i = 0;i < mModelList.size();i++){
            TradeModeAdaptModel modeModel = mModelList.get(i);
            modeModel.selected = i == oldIndex;
        }
        if (mAdapter != null && mAdapter.get() != null) {
            int position = mAdapter.get().getGlobalPositionOf(this);
            mAdapter.get().notifyItemChanged(position);
        }
    }

    /**
     * Caches the title, content and sub-content text views of the trade-method layout.
     */
    static class ChildViewHolder extends FlexibleViewHolder {

        TextView tradeMethodTitle;
        TextView tradeMethodContent;
        TextView tradeMethodContentSub;

        ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            tradeMethodTitle = (TextView) view.findViewById(R.id.text_title);
            tradeMethodContent = (TextView) view.findViewById(R.id.text_content);
            tradeMethodContentSub = (TextView) view.findViewById(R.id.text_content_sub);
        }

    }

}
