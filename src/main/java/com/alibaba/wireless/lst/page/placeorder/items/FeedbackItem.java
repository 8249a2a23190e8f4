/*
 * Binds an editable buyer-note row to a WarehouseEntryModel: each bind shows the model's
 * buyerFeedback in the text field and installs a watcher that writes every edit back to that same
 * field. Because row views are recycled between items, the current watcher is kept in the
 * EditText's tag so the previous item's watcher can be removed first.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.common.utils.Preconditions;
import com.alibaba.wireless.widget.view.ClearEditText;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class FeedbackItem extends AbstractFlexibleItem<FeedbackItem.ChildViewHolder> {

    private final ChildViewModel mModel;

    public FeedbackItem(ChildViewModel model) {
        this.mModel = Preconditions.checkNotNull(model);
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {

        // The watcher is attached before setText, so setting the text also fires afterTextChanged
        // and writes the same value straight back into this item's model.
        bindTextChangeListener(holder.editText, new ChildTextWatcher(holder.editText, mModel));
        holder.editText.setText(mModel.warehouseEntryModel.buyerFeedback);
		// When saved text exists, the cursor is moved to its end so further typing appends to it.
		if(!TextUtils.isEmpty(mModel.warehouseEntryModel.buyerFeedback)) {
			Editable e = holder.editText.getText();
			Selection.setSelection(e, e.length());
		}
		holder.editText.setHorizontallyScrolling(true);
    }

    /**
     * Removes the watcher that an earlier bind left in the tag before adding the new one; without
     * the removal, a recycled field would keep writing into the earlier item's model as well as
     * the new one.
     */
    private static void bindTextChangeListener(EditText editText, TextWatcher textWatcher) {
        if (editText.getTag() != null && editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_feedback;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }



    public static class ChildViewHolder extends FlexibleViewHolder {
        private ClearEditText editText;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            editText = (ClearEditText) view.findViewById(R.id.comments_content);
            editText.setMaxInputLength(100); //限制买家留言字数为100
        }
    }


    /**
     * Copies the whole current text into the model after every change; the other two callbacks do
     * nothing.
     */
    public static class ChildTextWatcher implements TextWatcher {
        private ChildViewModel model;

        public ChildTextWatcher(EditText editText, ChildViewModel model) {
            this.model = model;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            model.warehouseEntryModel.buyerFeedback = s.toString();
        }
    }

    /**
     * Holds the model whose buyerFeedback the row reads and writes; it is dereferenced on every
     * bind and edit, so it must be set before the item is bound.
     */
    public static class ChildViewModel {
        public WarehouseEntryModel warehouseEntryModel;
    }
}
