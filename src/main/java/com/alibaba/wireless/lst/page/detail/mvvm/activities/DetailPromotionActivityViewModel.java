/*
 * Turns PromotionActivity data into display-ready view models: a name, formatted time text, and
 * SubItem rows with styled text, gift offers and an optional link. build maps a list in order,
 * skipping null entries and setting bottom dividers from list position and the ManFan type of
 * neighbours. The constructor derives the time text and the sub-items. ManJian activities collapse
 * into one summary row, while other types get one row per item.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.lst.business.formatter.StringFormatter;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailPromotionActivityViewModel {
    public String name;
    public String timeInfo;
    public ArrayList<SubItem> items;
    public boolean hasBottomDivider;
    public PromotionActivity promotionActivity;

    /**
     * Returns null, not an empty list, for a null or empty input.
     */
    public static ArrayList<DetailPromotionActivityViewModel> build(List<PromotionActivity> activities, Context context) {
        if (CollectionUtils.isEmpty(activities)) {
            return null;
        }

        ArrayList<DetailPromotionActivityViewModel> viewModels = new ArrayList<>();

        DetailPromotionActivityViewModel preViewModel = null;

        for (int i = 0; i < activities.size(); i++) {
            PromotionActivity activity = activities.get(i);

            if (activity == null) {
                continue;
            }

            DetailPromotionActivityViewModel viewModel = new DetailPromotionActivityViewModel(activity, context);
            // Every activity except the one at the last input index starts with a divider.
            viewModel.hasBottomDivider = i != activities.size() - 1;

            // Two ManFan activities in a row are drawn with no divider between them. Example:
            // [ManFan, ManFan, other] gives dividers false, true, false.
            if (preViewModel != null && preViewModel.promotionActivity.isManFan() && activity.isManFan()) {
                preViewModel.hasBottomDivider = false;
            }

            viewModels.add(viewModel);
            preViewModel = viewModel;
        }

        return viewModels;
    }

    public DetailPromotionActivityViewModel(PromotionActivity promotionActivity, Context context) {
        this.promotionActivity = promotionActivity;
        this.name = promotionActivity.name;
        this.timeInfo = generateTimeInfo(promotionActivity);
        this.items = generateItems(promotionActivity, context);
    }

    private ArrayList<SubItem> generateItems(PromotionActivity promotionActivity, Context context) {
        // An activity with no items gets null items rather than an empty list.
        if (CollectionUtils.isEmpty(promotionActivity.items)) {
            return null;
        }
        ArrayList<SubItem> subItems = new ArrayList<>();

        // A ManJian activity yields a single row whose text joins all item summaries. That row has
        // no gifts and uses the first item's URL and label.
        if (promotionActivity.isManJian()) {
            SubItem subItem = new SubItem();
            subItem.giftOffers = null;
            subItem.mUrl = promotionActivity.items.get(0).mUrl;
            subItem.urlName = promotionActivity.items.get(0).urlName;
            subItem.content = generateContentSummary(promotionActivity, context);
            subItems.add(subItem);

        } else {
            for (PromotionActivity.Item item : promotionActivity.items) {
                // One SubItem per item.
                // e.g. promotionActivity has three items, there are three SubItem.
                SubItem subItem = new SubItem();
                subItem.content = generateContent(promotionActivity, item, context);
                subItem.giftOffers = item.offers;
                subItem.mUrl = item.mUrl;
                subItem.urlName = item.urlName;
                subItems.add(subItem);

            }
        }
        return subItems;
    }

    /**
     * Item text is the formatted description in the main style, followed by the note in
     * parentheses in a lighter style. When there is no note, ManZeng activities append a fixed
     * string resource instead.
     */
    public CharSequence generateContent(PromotionActivity promotionActivity, PromotionActivity.Item item, Context context) {
        if (promotionActivity == null) {
            return null;
        }

        SmarterSpannableBuilder ssb = new SmarterSpannableBuilder();
        ssb.append(StringFormatter.format(item.desc, item.params), new TextAppearanceSpan(context, R.style.Text14_Color3));
        if (!TextUtils.isEmpty(item.note)) {
            ssb.append("(" + item.note + ")", new TextAppearanceSpan(context, R.style.Text14_Color9));
        } else if (promotionActivity.isManZeng()) {
            ssb.append(context.getString(com.alibaba.wireless.lst.page.detail.R.string.detail_gifts_stop_after_none), new TextAppearanceSpan(context, R.style.Text14_Color9));
        }

        return ssb.build();

    }

    public CharSequence generateContentSummary(PromotionActivity promotionActivity, Context context) {
        if (!promotionActivity.isManJian()) {
            return null;
        }

        SmarterSpannableBuilder ssb = new SmarterSpannableBuilder();
        ArrayList<PromotionActivity.Item> items = promotionActivity.items;
        int itemSize = CollectionUtils.sizeOf(items);
        if (itemSize == 0) {
            return null;
        }
        // Example: summaries "A" and "B" give "A,B". An item with an empty summary contributes its
        // formatted description instead.
        for (int i = 0; i < items.size(); i++) {
            PromotionActivity.Item item = items.get(i);
            String summary = item.summary;
            if (TextUtils.isEmpty(summary)) {
                summary = StringFormatter.format(item.desc, item.params);
            }
            ssb.append((i == 0 ? "" : ",") + summary, new TextAppearanceSpan(context, R.style.Text14_Color2));
        }
        return ssb.build();
    }

    public String generateTimeInfo(PromotionActivity promotionActivity) {
        // A start time of zero means no time is known, so the time text is empty.
        if (promotionActivity.startDate == 0) {
            return "";
        }
        String timeInfo = null;
        // preHot activities show only the start time followed by a start marker; all others show
        // "start - end".
        if (promotionActivity.preHot) {
            timeInfo = formatTime(promotionActivity.startDate) + " 开始";
        } else {
            timeInfo = formatTime(promotionActivity.startDate) + " - " + formatTime(promotionActivity.endDate);
        }
        return timeInfo;
    }

    public String formatTime(long timeMillis) {
        // The pattern gives year.month.day hour:minute in 24-hour time, in the default time zone.
        // A new formatter per call means no SimpleDateFormat state is shared between calls.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(timeMillis));
    }


    /**
     * One displayed row: styled content, gift offers for the gift grid, and the link URL and label
     * used by the CouDan entry.
     */
    static class SubItem {
        public CharSequence content;
        public List<PromotionActivity.GiftOffer> giftOffers;
        public String mUrl;
        public String urlName;
    }


}
