/*
 * Builds one order's feedback row: it shows the buyer's saved feedback, or a tip when there is
 * none, plus an input field and a commit button. Typing is copied into the shared ChildViewModel
 * as a draft, and binding a view restores that draft, so text survives view recycling. The commit
 * button finds its input field through its view tag, which is set in bindViewHolder. A click sends
 * the order ids and the text as an AddFeedbackCommitEvent. The public setters change the model,
 * and the view shows the change on its next bind.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.events.AddFeedbackCommitEvent;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.lst.page.trade.view.ExpandTextView;
import com.alibaba.wireless.model.CornerStyleType;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class AddFeedbackItem extends AbstractFlexibleItem<AddFeedbackItem.ChildViewHolder>
        implements View.OnClickListener {

    /**
     * Shared by this item, its ChildTextWatcher and the public setters, so a draft typed in the
     * view and a value set from outside end up in the same object.
     */
    private ChildViewModel mModel;

    public CornerStyleType mStyleType;

    public AddFeedbackItem(ChildViewModel cvm, CornerStyleType style) {
        mModel = cvm;
        mStyleType = style;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_add_feedback;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // Any style other than the three rounded ones, null included, falls through to a plain
        // white background.
        if (mStyleType == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        } else if (mStyleType == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        } else if (mStyleType == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        } else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }

        holder.mExpandTextView.setModel(mModel);

        // TextUtils.isEmpty treats null and "" the same, so either one hides the feedback block
        // and shows the tip.
        if (TextUtils.isEmpty(mModel.mWarehouseOrderModel.buyerFeedback)) {
            holder.mFeedBackShowText.setVisibility(View.GONE);
            holder.mTipsView.setVisibility(View.VISIBLE);
        } else {
            holder.mFeedBackShowText.setVisibility(View.VISIBLE);
            holder.mTipsView.setVisibility(View.GONE);
        }
        // The item itself is the click listener, and it holds no holder reference, so the EditText
        // is stored as the button's tag for onClick to read back.
        holder.mTextView.setOnClickListener(this);
        holder.mTextView.setTag(holder.mEditText);
        // The cap is the smaller of remainWords and 100; for example, 30 remaining gives 30 and
        // 250 remaining gives 100. At zero, LengthFilter lets nothing be typed.
        final int length = mModel.remainWords < 100 ? mModel.remainWords : 100;
        // setFilters replaces the whole filter array, so a recycled field never keeps an earlier
        // item's limit.
        holder.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // Restores this model's draft, so a recycled view shows this item's text rather than the
        // previous one's. The watcher is swapped first, so the previous item's draft is not overwritten.
        bindTextChangeListener(holder.mEditText, new ChildTextWatcher(holder.mEditText, holder.mTextView, mModel));
        // setText fires the newly attached watcher, which writes the same text back to
        // cacheString; a null draft displays as empty and is stored back as "".
        holder.mEditText.setText(mModel.cacheString);
        holder.mEditText.setHorizontallyScrolling(true);
    }

    /**
     * Keeps at most one watcher on the field by keeping the active watcher in the EditText's own
     * tag and removing it before the new one is added. The button's tag holds the EditText
     * instead, so the two tags never collide.
     */
    private static void bindTextChangeListener(EditText view, TextWatcher watcher) {
        Object tag = view.getTag();
        if (tag != null && (tag instanceof TextWatcher)) {
            view.removeTextChangedListener((TextWatcher) tag);
        }
        view.addTextChangedListener(watcher);
        view.setTag(watcher);
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public EditText mEditText;
        public TextView mTextView;
        public TextView mTipsView;
        public LinearLayout mFeedBackShowText;
        public ExpandTextView mExpandTextView;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mFeedBackShowText = (LinearLayout) view.findViewById(R.id.feedback_show_text);
            mExpandTextView = (ExpandTextView) view.findViewById(R.id.text_feedback);
            mTipsView = (TextView) view.findViewById(R.id.tips_add_feedback);
            mEditText = (EditText) view.findViewById(R.id.text_add_feedback);
            mTextView = (TextView) view.findViewById(R.id.commit_add_feedback);
        }
    }

    /**
     * Plain data holder with no validation; fields are read during bind and changed by the watcher
     * and the item's setters.
     */
    public static class ChildViewModel {
        public boolean mExpand;
        public String mOrderIdArray;
        public String cacheString;
        public WarehouseOrderModel mWarehouseOrderModel;
        public int remainWords;
    }

    /**
     * Identity equality, so the adapter treats every instance as a distinct row even when two wrap
     * the same order.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Captures the model it was built for, so text typed into a recycled field is written only to
     * the item currently bound there.
     */
    public static class ChildTextWatcher implements TextWatcher {
        EditText editText;
        TextView textView;
        ChildViewModel childViewModel;

        public ChildTextWatcher(EditText editText, TextView textView, ChildViewModel childViewModel) {
            this.editText = editText;
            this.textView = textView;
            this.childViewModel = childViewModel;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                textView.setTextColor(editText.getResources().getColor(R.color.color_3082FF));
            } else {
                textView.setTextColor(editText.getResources().getColor(R.color.color_3082FF));
            }
            // Saves the full current text as the draft that bindViewHolder later restores.
            childViewModel.cacheString = String.valueOf(s);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag was set in bindViewHolder, so this cast depends on that bind having run for the
        // clicked button.
        EditText editText = (EditText) view.getTag();
        String content = editText.getText().toString();
        // An empty field sends nothing and leaves the keyboard and focus as they are.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The content was already read above; clearing the field also runs the watcher, which
        // resets cacheString to "".
        editText.setText("");

        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            // Uses the button's window token to close the keyboard that the EditText had opened.
            manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
        if (editText.isFocused()) {
            editText.clearFocus();
        }

        // The activity lookup can yield null, and that value is passed on as it is.
        AddFeedbackCommitEvent.dispatch(LstViewUtils.getActivityOrNull(view), mModel.mOrderIdArray, content);
    }

    public String getOrderIdArray() {
        return mModel.mOrderIdArray;
    }

    /**
     * Sets the draft to empty; the field shows this on its next bind.
     */
    public void cleanCache() {
        mModel.cacheString = "";
    }

    /**
     * Changes only the model, so the new length cap applies on the next bind.
     */
    public void setRemainWords(int remainWords) {
        mModel.remainWords = remainWords;
    }

    /**
     * A non-empty value switches the row from the tip to the feedback block on the next bind.
     */
    public void setFeedback(String feedback) {
        mModel.mWarehouseOrderModel.buyerFeedback = feedback;
    }

    public void setExpandState(boolean value) {
        mModel.mExpand = value;
    }
}
