/*
 * Builds the full filter panel's content. For each filter group that has values, it stacks a title
 * row and a FilterBoard, with a divider between groups. update rebuilds everything from scratch on
 * each call and needs onFinishInflate to have found the content container first. The reset and
 * submit buttons post events to the EasyRxBus given through setBus, and do nothing until one is
 * set.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.mvvm.filter.FilterWindowEvent;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.events.FeatureFilterEvent;
import com.alibaba.wireless.lst.page.search.view.FilterBoard;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

public class FilterGroupPanel extends LinearLayout implements View.OnClickListener {

    private LinearLayout mMainContent;
    private EasyRxBus mEasyRxBus;

    public FilterGroupPanel(Context context) {
        this(context, null);
    }

    public FilterGroupPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // update writes into this container, so it must be found here before any update call.
        mMainContent = (LinearLayout) findViewById(R.id.content);

        findViewById(R.id.button_reset).setOnClickListener(this);

    }

    public void update(List<SNBusinessResult> filter) {
        // Every call starts from an empty container, so groups from an earlier list never remain.
        mMainContent.removeAllViews();
        if (filter != null) {
            boolean isFirstGroup = true;
            int length = filter.size();
            // position is the next insertion index in the container. It rises by one for each
            // divider, title and board added, so the views stay in list order.
            for (int i = 0, position = 0; i < length; i++) {

                SNBusinessResult businessResult = filter.get(i);
                // Null groups and groups without values are skipped and add nothing, not even a
                // divider.
                if (businessResult == null || CollectionUtils.sizeOf(businessResult.getValues()) <= 0) {
                    continue;
                }
                businessResult.fromFilter = true;

                if (!businessResult.isTypeBrand()) {
                    businessResult.isTypeCategory();
                }
                if (isFirstGroup) {
                    isFirstGroup = false;
                } else {
                    // 加分隔线
                    mMainContent.addView(createDivider(), position++);
                }
                // The title text comes from the group's title, which is read without a null check.
                String title = businessResult.getTitle().name;
                // 标题
                final FrameLayout titleLayout = createTitleLayout();
                ((TextView) titleLayout.findViewById(com.alibaba.wireless.lst.page.search.R.id.text_title)).setText(title);
                // The title's expand icon is passed to the board after the board is bound and
                // added.
                final IconicsImageView expandView = (IconicsImageView) titleLayout.findViewById(com.alibaba.wireless.lst.page.search.R.id.id_expand);
                mMainContent.addView(titleLayout, position++);
                // 内容
                FilterBoard board = (FilterBoard) LayoutInflater.from(
                        getContext()).inflate(R.layout.filter_board_template, mMainContent, false);
                board.bind(businessResult);
                mMainContent.addView(board, position++, generateFilterBoardLayoutParams());
                board.setExpandView(expandView);
            }
        }
        // The submit listener is attached on every update, even when no group is shown.
        findViewById(R.id.button_submit).setOnClickListener(this);

        mMainContent.setFocusableInTouchMode(true);
        mMainContent.setFocusable(true);
        mMainContent.requestFocus();
    }


    private View createDivider() {
        return LayoutInflater.from(getContext()).inflate(R.layout.divider_template, mMainContent, false);
    }

    private FrameLayout createTitleLayout() {
        return (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.filter_title, mMainContent, false);
    }

    private LinearLayout.LayoutParams generateFilterBoardLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setBus(EasyRxBus bus) {
        mEasyRxBus = bus;
    }

    @Override
    public void onClick(View v) {
        // Reset sends a FeatureFilterEvent with both arguments null, then a requesting window
        // event.
        if (v.getId() == R.id.button_reset) {
            if (mEasyRxBus != null) {
                mEasyRxBus.getBus(FeatureFilterEvent.class).onNext(new FeatureFilterEvent(null, null));
                mEasyRxBus.getBus(FilterWindowEvent.class).onNext(new FilterWindowEvent(FilterWindowEvent.FILTER_WINDOW_EVENT_REQUESTING));
            }
        } else if (v.getId() == R.id.button_submit) {
            // Submit first asks the window to dismiss, then sends a FeatureFilterEvent whose item
            // has type "confirm" in place of a real filter value.
            if (mEasyRxBus != null) {
                mEasyRxBus.getBus(FilterWindowEvent.class).onNext(new FilterWindowEvent(FilterWindowEvent.FILTER_WINDOW_EVENT_DISMISS));
                SNBusinessResult.SNItem item = new SNBusinessResult.SNItem();
                item.type = "confirm";
                mEasyRxBus.getBus(FeatureFilterEvent.class).onNext(new FeatureFilterEvent(null, item));
            }
        }
    }
}
