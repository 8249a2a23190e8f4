/*
 * Filter panel content inside the popup: it rebuilds its filter boards and a price range from each
 * first-page search result, and turns reset and submit taps into bus events. When attached, it
 * subscribes to result data, load errors and window events. A REQUESTING event opens a loading
 * dialog, which closes when page-one data or a page-one error arrives, or on detach. Submitting
 * posts the price bounds, asks the window to close and posts REQUESTING. All traffic goes through
 * the bus given by setBus, which must be set before the view is attached.
 */
package com.alibaba.wireless.lst.page.search.mvvm.filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lst.business.user.UserStates;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;
import com.alibaba.wireless.lst.page.search.result.events.FeatureFilterEvent;
import com.alibaba.wireless.lst.page.search.result.events.KeyValueFilterEvent;
import com.alibaba.wireless.lst.page.search.result.events.LoadErrorEvent;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.TagFiltResult;
import com.alibaba.wireless.lst.page.search.view.FilterBoard;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FilterPanel extends LinearLayout implements View.OnClickListener {
    private EditText editMinPrice;
    private EditText editMaxPrice;

    /**
     * Set through setBus before attach; every subscription and post uses it, so a null here fails
     * on attach or on any button tap.
     */
    private EasyRxBus mEasyRxBus;
    private LinearLayout mMainContent;

    /**
     * Last first-page result; update reads from it and does nothing while it is null.
     */
    private OffersResult mOffersResult;
    private CompositeSubscription mSubscription;

    /**
     * Loading dialog opened on a REQUESTING event; hideDialog closes it and sets it back to null.
     */
    private Dialog mLoadingDialog;

    public FilterPanel(Context context) {
        this(context, null);
    }

    public FilterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // Reset is wired once here; submit is wired only in update, and only when the price block
        // is built.
        mMainContent = (LinearLayout) findViewById(R.id.content);
        findViewById(R.id.button_reset).setOnClickListener(this);
    }

    /**
     * Rebuilds the content from scratch. For each group in getSnBusinessResult that has values, it
     * inserts a divider (none before the first), a title row and a FilterBoard, with index as the
     * next insert position; for two groups the children are title, board, divider, title, board.
     * The tag options follow through bindStatic, and the price range is appended last, only for
     * users with full permission.
     */
    private void update() {
        if (mOffersResult == null) {
            return;
        }

        ArrayList<SNBusinessResult> snResults = mOffersResult.getSnBusinessResult();
        StaticQuery query = mOffersResult.getStaticQuery();

        ArrayList<TagFiltResult> tagFilterResult = mOffersResult.getMoreOptionTagFiltResult();

        int index = 0;
        boolean first = true;

        // Feature exposure is logged at most once per rebuild, however many non-brand,
        // non-category groups there are.
        boolean hasFeature = false;

        mMainContent.removeAllViews();

        if (snResults != null) {
            for (int i = 0; i < snResults.size(); i++) {
                SNBusinessResult sn = snResults.get(i);
                if (sn == null || CollectionUtils.sizeOf(sn.getValues()) <= 0) {
                    continue;
                }

                sn.fromFilter = true;
                if (sn.isTypeBrand()) {
                    SearchAnalysis.get().onBrandFilterExpose(true, null);
                } else if (sn.isTypeCategory()) {
                    SearchAnalysis.get().onCategoryExpose();
                } else if (!hasFeature){
                    SearchAnalysis.get().onFeatureExpose();
                    hasFeature = true;
                }

                if (first) {
                    first = false;
                } else {
                    mMainContent.addView(createDivider(), index++);
                }

                final String title = sn.getTitle().name;
                FrameLayout titleLayout = createTitleLayout();
                TextView titleText = (TextView) titleLayout.findViewById(R.id.text_title);
                titleText.setText(title);

                IconicsImageView expandIcon = (IconicsImageView) titleLayout.findViewById(R.id.id_expand);
                mMainContent.addView(titleLayout, index++);


                FilterBoard board = (FilterBoard) LayoutInflater.from(getContext())
                        .inflate(R.layout.filter_board_template, mMainContent, false);
                board.bind(sn);;
                mMainContent.addView(board, index++, generateFilterBoardLayoutParams());
                board.setExpandView(expandIcon);
            }
        }

        // first is still true only if no group was added, and in that case bindStatic puts no
        // divider before its block.
        index = bindStatic(tagFilterResult, index, first);

        if (UserStates.get().hasFullPermission()) {

            RelativeLayout priceRange = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_price_range, mMainContent, false);
            editMaxPrice = (EditText) priceRange.findViewById(R.id.edit_max_price);
            editMinPrice = (EditText) priceRange.findViewById(R.id.edit_min_price);

            // -1 for the start and Integer.MAX_VALUE for the end are the open-bound values that
            // onClick sends, so they show as empty fields rather than as numbers.
            if (query != null && query.priceStart != null) {
                editMinPrice.setText(query.priceStart);

                if (TextUtils.equals(Integer.toString(-1), query.priceStart)) {
                    editMinPrice.setText("");
                } else {
                    editMinPrice.setText(query.priceStart);
                }
            }
            if (query != null && query.priceEnd != null) {

                if (TextUtils.equals(Integer.toString(Integer.MAX_VALUE), query.priceEnd)) {
                    editMaxPrice.setText("");
                } else {
                    editMaxPrice.setText(query.priceEnd);
                }
            }

            mMainContent.addView(priceRange);
            findViewById(R.id.button_submit).setOnClickListener(this);

            findViewById(R.id.edit_min_price).setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        SearchAnalysis.get().onClickPrice();
                    }
                }
            });
        }

        // Focus goes to the content container, so neither price field is focused after a rebuild.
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

    private FilterBoard createFilterBoard() {
        return (FilterBoard) LayoutInflater.from(getContext()).inflate(R.layout.filter_board_template, mMainContent, false);
    }

    /**
     * Adds one "more options" block for the tag filters, starting at index, and returns the
     * position after it; a null or empty list adds nothing and returns index unchanged. The tags
     * are copied into a synthetic group of type static with one row, so the same FilterBoard can
     * show them with each tag's id, type, name and selected flag. A divider goes before the block
     * only when earlier groups exist, and one always follows it; for example, index 5 gives
     * divider 5, title 6, board 7, divider 8 and returns 9.
     */
    private int bindStatic(ArrayList<TagFiltResult> staticItems, int index, boolean first) {
        if (CollectionUtils.sizeOf(staticItems) < 1) {
            return index;
        }

        if (!first) {
            mMainContent.addView(createDivider(), index++);
        }

        FrameLayout titleLayout = createTitleLayout();

        SNBusinessResult sn = new SNBusinessResult();
        sn.setType("static");
        sn.fromFilter = true;
        sn.setRowCount(1);

        SNBusinessResult.Title title = new SNBusinessResult.Title();
        title.name = getResources().getString(R.string.more_options);
        sn.setTitle(title);

        ArrayList<SNBusinessResult.SNItem> values = new ArrayList<>();
        for (TagFiltResult result : staticItems) {
            SNBusinessResult.SNItem item = new SNBusinessResult.SNItem();
            item.setId(result.tagId);
            item.setType(result.tagType);
            item.setName(result.tagName);
            item.setSelected(result.selected);

            values.add(item);
        }

        sn.setValues(values);

        TextView titleText = (TextView) titleLayout.findViewById(R.id.text_title);
        titleText.setText(sn.getTitle().name);
        mMainContent.addView(titleLayout, index++);


        FilterBoard board = createFilterBoard();
        board.bind(sn);;
        mMainContent.addView(board, index++, generateFilterBoardLayoutParams());
        mMainContent.addView(createDivider(), index++);
        return index;
    }

    @Override
    public void onClick(View v) {
        // Reset posts a FeatureFilterEvent with both values null and then REQUESTING, so the
        // loading dialog shows until the next first-page result or error; this branch does not
        // close the window.
        if (v.getId() == R.id.button_reset) {
            mEasyRxBus.getBus(FeatureFilterEvent.class)
                    .onNext(new FeatureFilterEvent(null, null));

            mEasyRxBus.getBus(FilterWindowEvent.class)
                    .onNext(new FilterWindowEvent(FilterWindowEvent.FILTER_WINDOW_EVENT_REQUESTING));
        } else if (v.getId() == R.id.button_submit) {
            // Sentinels for an open bound: a field that is empty or not an integer keeps them, so
            // min 100 with max blank sends priceStart 100 and priceEnd 2147483647.
            int maxPrice = Integer.MAX_VALUE;
            try {
                String max_price = ((EditText) mMainContent.findViewById(R.id.edit_max_price)).getText().toString();
                maxPrice = Integer.parseInt(max_price);
            } catch (Exception e) {

            }

            int minPrice = -1;
            try {
                String min_price = ((EditText) mMainContent.findViewById(R.id.edit_min_price)).getText().toString();
                minPrice = Integer.parseInt(min_price);
            } catch (Exception e) {

            }


            // the lower bound always goes to priceStart
            if (maxPrice < minPrice) {
                // For min 50 and max 10 the values swap, sending priceStart 10 and priceEnd 50;
                // with both fields blank, -1 and Integer.MAX_VALUE pass unchanged.
                int temp = maxPrice;
                maxPrice = minPrice;
                minPrice = temp;
            }

            // Both keys are always sent, with a blank field sent as its sentinel value.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("priceStart", Integer.toString(minPrice));
            params.put("priceEnd", Integer.toString(maxPrice));

            KeyValueFilterEvent filterEvent = new KeyValueFilterEvent();
            filterEvent.map = params;
            mEasyRxBus.getBus(KeyValueFilterEvent.class).onNext(filterEvent);

            // Read before dismiss() posts the close request, because a view that has left its
            // window returns a null token.
            IBinder windowToken = v.getWindowToken();
            dismiss();

            mEasyRxBus.getBus(FilterWindowEvent.class)
                    .onNext(new FilterWindowEvent(FilterWindowEvent.FILTER_WINDOW_EVENT_REQUESTING));

            // The price fields can still hold the keyboard after the window closes, so it is
            // hidden for the panel's window.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * Asks for the window to close by posting DISMISS; the subscription that FilterManager holds
     * while open does the dismissing.
     */
    private void dismiss() {
        mEasyRxBus
                .getBus(FilterWindowEvent.class)
                .onNext(new FilterWindowEvent(FilterWindowEvent.FILTER_WINDOW_EVENT_DISMISS));
    }

    private LayoutParams generateFilterBoardLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each attach makes its subscriptions in a new CompositeSubscription, and detach releases them
     * together, so reopening the popup does not stack them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mSubscription = new CompositeSubscription();

        Activity topActivity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        SearchAnalysis.get().onFilterPanelEnter(topActivity);

        // Only page-one results rebuild the panel; later pages of the same search leave it as it
        // is. A stream error clears the stored result, asks for the window to close and drops the
        // dialog.
        Subscription dataSubscription = mEasyRxBus.getCachedBus(OffersResult.class)
                .subscribe(new Subscriber<OffersResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mOffersResult = null;
                        dismiss();
                        hideDialog();
                    }

                    @Override
                    public void onNext(OffersResult offersResult) {
                        if (offersResult.beginPage == 1) {
                            mOffersResult = offersResult;
                            update();

                            hideDialog();
                        }
                    }
                });

        // Only a page-one load error closes the dialog and the window; errors on later pages are
        // ignored here.
        Subscription errorSubscription = mEasyRxBus.getBus(LoadErrorEvent.class)
                .subscribe(new SubscriberAdapter<LoadErrorEvent>() {
                    @Override
                    public void onNext(LoadErrorEvent loadErrorEvent) {
                        super.onNext(loadErrorEvent);
                        if (loadErrorEvent.beginPage == 1) {
                            hideDialog();
                            dismiss();
                        }
                    }
                });

        // Any REQUESTING event on the bus, from this panel or elsewhere, opens a progress dialog
        // kept in mLoadingDialog.
        Subscription submitSubscription = mEasyRxBus.getBus(FilterWindowEvent.class)
                .subscribe(new Subscriber<FilterWindowEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FilterWindowEvent event) {
                        if (event.event == FilterWindowEvent.FILTER_WINDOW_EVENT_REQUESTING) {
                            mLoadingDialog = LstDialog.showProgress(getContext());
                        }
                    }
                });

        mSubscription.add(dataSubscription);
        mSubscription.add(submitSubscription);
        mSubscription.add(errorSubscription);
    }

    private void hideDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ending the subscriptions and closing the dialog here keeps a dialog opened just before
        // closing from outliving the panel.
        mSubscription.unsubscribe();
        hideDialog();

        Activity topActivity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        SearchAnalysis.get().onFilterPanelExit();
        SearchAnalysis.get().onSearchListAppear(topActivity);
    }

    public void setBus(EasyRxBus bus) {
        mEasyRxBus = bus;
    }
}
