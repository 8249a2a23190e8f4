/*
 * Shows a horizontal bar of three sort options (default, price and sales), tracks which one is
 * selected and reports each choice to a listener. The constructor builds the children, wires their
 * click handlers and then sets their labels; the handlers read fields that the first step assigns,
 * so that order is required. Selection lives only in the views' selected flags: exactly one of the
 * default, price or sales text is selected at a time, and the two price icons hold the price
 * direction. Sales and price clicks call beforeTextSelection first and stop if it returns false,
 * then onSortTextSelection gets the new choice with a type code of 1, 2 or 3.
 */
package com.alibaba.wireless.lst.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.category.R;

public class SortTextLayout extends LinearLayout {

    private TextView defaultText;
    private LinearLayout priceSortLayout;
    private TextView priceText;
    private ImageView priceDescUpIcon;
    private ImageView priceAscDownIcon;
    private TextView salesText;
    /**
     * Optional: when null, clicks still change the selection but nothing is reported.
     */
    private SortTextSelectionListener sortTextSelectionListener;

    public SortTextLayout(Context context) {
        this(context, null);
    }

    public SortTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        setOrientation(HORIZONTAL);
        initSortText();
        initSortTextListener();
        bindSortModel();
    }

    private void initSortTextListener() {
        defaultText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the default option while it is already selected does nothing, and this
                // option never calls beforeTextSelection.
                if (defaultText.isSelected()) {
                    return;
                }
                // Clearing both price icons resets the price direction, so the next price click
                // starts again from ascending.
                salesText.setSelected(false);
                priceText.setSelected(false);
                priceDescUpIcon.setSelected(false);
                priceAscDownIcon.setSelected(false);
                defaultText.setSelected(true);
                if (sortTextSelectionListener != null) {
                    sortTextSelectionListener.onSortTextSelection(SortTextSelection.SELECTION_DEFAULT, 1);
                }
            }
        });

        salesText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (salesText.isSelected()) {
                    return;
                }
                // A false return vetoes the switch and leaves the current selection untouched.
                if (sortTextSelectionListener != null) {
                    if (!sortTextSelectionListener.beforeTextSelection(SortTextSelection.SELECTION_SALES, 3)) {
                        return;
                    }
                }
                defaultText.setSelected(false);
                priceText.setSelected(false);
                priceDescUpIcon.setSelected(false);
                priceAscDownIcon.setSelected(false);
                salesText.setSelected(true);
                if (sortTextSelectionListener != null) {
                    sortTextSelectionListener.onSortTextSelection(SortTextSelection.SELECTION_SALES, 3);
                }
            }
        });

        // Unlike the other two options, price has no early return when already selected, so each
        // repeated click flips the direction.
        priceSortLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortTextSelectionListener != null) {
                    // The pre-check passes SELECTION_DEFAULT with type 2, before the new direction
                    // is worked out.
                    if (!sortTextSelectionListener.beforeTextSelection(SortTextSelection.SELECTION_DEFAULT, 2)) {
                        return;
                    }
                }
                defaultText.setSelected(false);
                salesText.setSelected(false);
                priceText.setSelected(true);
                // Trace: with neither icon set (first click, or after default or sales), the up
                // icon is set and SELECTION_PRICE_ASC is reported. The next click sets the down
                // icon and reports SELECTION_PRICE_DESC, and the one after returns to ascending.
                // Both icons selected matches no branch, and this class never sets that state.
                if (!priceDescUpIcon.isSelected() && !priceAscDownIcon.isSelected()) {
                    priceDescUpIcon.setSelected(true);
                    priceAscDownIcon.setSelected(false);
                    if (sortTextSelectionListener != null) {
                        sortTextSelectionListener.onSortTextSelection(SortTextSelection.SELECTION_PRICE_ASC, 2);
                    }
                } else if (priceDescUpIcon.isSelected() && !priceAscDownIcon.isSelected()) {
                    priceDescUpIcon.setSelected(false);
                    priceAscDownIcon.setSelected(true);
                    if (sortTextSelectionListener != null) {
                        sortTextSelectionListener.onSortTextSelection(SortTextSelection.SELECTION_PRICE_DESC, 2);
                    }
                } else if (!priceDescUpIcon.isSelected() && priceAscDownIcon.isSelected()) {
                    priceDescUpIcon.setSelected(true);
                    priceAscDownIcon.setSelected(false);
                    if (sortTextSelectionListener != null) {
                        sortTextSelectionListener.onSortTextSelection(SortTextSelection.SELECTION_PRICE_ASC, 2);
                    }
                }
            }
        });
    }

    private void initSortText() {
        // Children are ordered default, price, sales; the price item is inflated with attachToRoot
        // false, so it must be added by hand here.
        addView(defaultText = generateTextView());
        View priceSortItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_sort_item, this, false);
        priceSortLayout = priceSortItemView.findViewById(R.id.priceSortLayout);
        priceText = priceSortItemView.findViewById(R.id.priceText);
        priceDescUpIcon = priceSortItemView.findViewById(R.id.priceDescUpIcon);
        priceAscDownIcon = priceSortItemView.findViewById(R.id.priceAscDownIcon);
        addView(priceSortItemView);
        addView(salesText = generateTextView());

        // Default starts selected, giving the handlers their single-selection starting state.
        defaultText.setSelected(true);
    }

    private void bindSortModel() {
        // Labels mean overall, price and sales, matching type codes 1, 2 and 3.
        defaultText.setText("综合");
        priceText.setText("价格");
        salesText.setText("销量");
    }

    public void setSortTextSelectionListener(SortTextSelectionListener sortTextSelectionListener) {
        this.sortTextSelectionListener = sortTextSelectionListener;
    }

    private TextView generateTextView() {
        TextView item = new TextView(getContext());
        // Zero width with weight 1 makes the generated text cells share leftover width by weight,
        // alongside whatever the inflated price item declares.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        item.setLayoutParams(layoutParams);
        item.setTextSize(14);
        item.setGravity(Gravity.CENTER);
        // Text color is a state list, so it is resolved from each view's current state.
        item.setTextColor(getResources().getColorStateList(R.drawable.item_sort_text));
        return item;
    }

    /**
     * Type codes are 1 for default, 2 for price in either direction, 3 for sales.
     */
    public interface SortTextSelectionListener {
        /**
         * @param type 1 综合 2 价格 3 销量
         */
        void onSortTextSelection(SortTextSelection sortTextSelection, int type);

        /**
         * @param type 1 综合 2 价格 3 销量
         */
        boolean beforeTextSelection(SortTextSelection sortTextSelection, int type);
    }

    /**
     * The two price values come from the price icons' state; DEFAULT also stands in during the
     * price pre-check.
     */
    public enum SortTextSelection {
        SELECTION_DEFAULT,
        SELECTION_PRICE_DESC,
        SELECTION_PRICE_ASC,
        SELECTION_SALES
    }
}
