/*
 * Turns price strings into styled SpannableStrings for the detail page's price floor, and maps a
 * scene string to color and drawable resources. Each price builder runs PriceFormater.removeZero
 * and splits the result on the dot. It then appends a currency sign, an integer part and a decimal
 * part, each with its own TextAppearanceSpan. Those styles come from StyleConfig through
 * getMoneyStyle, getIntegralStyle and getDecimalStyle, keyed by scene, a status and
 * main-or-secondary, and the promotion scene overrides status. generateExplanation fills ${n}
 * placeholders and colors the filled text, and needRecommend checks an offer type against a
 * switch-controlled list.
 */
package com.alibaba.wireless.lst.page.detail.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.util.ArrayList;
import java.util.List;

public class PriceFloorUtil {

    /**
     * These getters return resource ids, not resolved colors. The promotion scene gets white, the
     * light arrow or the promotion background, and any other scene, null included, gets the normal
     * resource.
     */
    public static int getHeaderTextColor(String scene) {
        return SCENE_PROMOTION.equals(scene) ? R.color.white : R.color.color_333333;
    }

    public static int getTagWordTextColor(String scene) {
        return SCENE_PROMOTION.equals(scene) ? R.color.white : R.color.color_999999;
    }

    public static int getPriceNoteTextColor(String scene) {
        return SCENE_PROMOTION.equals(scene) ? R.color.white : R.color.color_666666;
    }

    public static int getPriceNoteBackground(String scene) {
        return SCENE_PROMOTION.equals(scene) ? R.drawable.price_floor_price_note_promotion_bg : R.drawable.price_floor_price_note_normal_bg;
    }

    public static int getPriceNoteArrow(String scene) {
        return SCENE_PROMOTION.equals(scene) ? R.drawable.icon_base_price_note_right_arrow_light : R.drawable.icon_base_price_note_right_arrow_dark;
    }

    public static int getGearTextColor(String scene) {
        return SCENE_PROMOTION.equals(scene) ? R.color.white : R.color.color_333333;
    }

    /**
     * isMain picks 333333 over 999999, except in the promotion scene, where the result is white
     * either way; getRemarkTextColor uses the same mapping.
     */
    public static int getUnitTextColor(String scene, boolean isMain) {
        if (SCENE_PROMOTION.equals(scene)) {
            return R.color.white;
        }

        return isMain ? R.color.color_333333 : R.color.color_999999;
    }

    public static int getRemarkTextColor(String scene, boolean isMain) {
        if (SCENE_PROMOTION.equals(scene)) {
            return R.color.white;
        }

        return isMain ? R.color.color_333333 : R.color.color_999999;
    }

    /**
     * This holds the same value as BasePriceHelper.SCENE_PROMOTION, so scenes passed from there
     * match. Because equals is called on the constant, a null scene never matches.
     */
    private static final String SCENE_PROMOTION = "promotion";

    /**
     * Scene is checked before status, so promotion wins whatever the status. Then comes
     * "highlight", then "hint", and anything else, null included, falls to the plain styles. For
     * example, scene "main", status "hint" and isMain false return PLAIN_SECONDARY_MONEY, because
     * hint has no secondary style of its own.
     */
    private static int getMoneyStyle(final String scene, final String status, final boolean isMain) {
        if (SCENE_PROMOTION.equals(scene)) {
            return isMain ? StyleConfig.PROMOTION_MAIN_MONEY : StyleConfig.PROMOTION_SECONDARY_MONEY;
        }

        if ("highlight".equals(status)) {
            return isMain ? StyleConfig.HIGHLIGHT_MAIN_MONEY : StyleConfig.HIGHLIGHT_SECONDARY_MONEY;
        }

        if ("hint".equals(status)) {
            return isMain ? StyleConfig.HINT_MAIN_MONEY : StyleConfig.PLAIN_SECONDARY_MONEY;
        }

        return isMain ? StyleConfig.PLAIN_MAIN_MONEY : StyleConfig.PLAIN_SECONDARY_MONEY;
    }

    /**
     * Picks the integer-part style in the same order as getMoneyStyle; the three selectors must
     * stay in step when a status is added.
     */
    private static int getIntegralStyle(final String scene, final String status, final boolean isMain) {
        if (SCENE_PROMOTION.equals(scene)) {
            return isMain ? StyleConfig.PROMOTION_MAIN_INTEGRAL : StyleConfig.PROMOTION_SECONDARY_INTEGRAL;
        }

        if ("highlight".equals(status)) {
            return isMain ? StyleConfig.HIGHLIGHT_MAIN_INTEGRAL : StyleConfig.HIGHLIGHT_SECONDARY_INTEGRAL;
        }

        if ("hint".equals(status)) {
            return isMain ? StyleConfig.HINT_MAIN_INTEGRAL : StyleConfig.PLAIN_SECONDARY_INTEGRAL;
        }

        return isMain ? StyleConfig.PLAIN_MAIN_INTEGRAL : StyleConfig.PLAIN_SECONDARY_INTEGRAL;
    }

    /**
     * Picks the decimal-part style in the same order; generateBasePrice also styles its range dash
     * with this.
     */
    private static int getDecimalStyle(final String scene, final String status, final boolean isMain) {
        if (SCENE_PROMOTION.equals(scene)) {
            return isMain ? StyleConfig.PROMOTION_MAIN_DECIMAL : StyleConfig.PROMOTION_SECONDARY_DECIMAL;
        }

        if ("highlight".equals(status)) {
            return isMain ? StyleConfig.HIGHLIGHT_MAIN_DECIMAL : StyleConfig.HIGHLIGHT_SECONDARY_DECIMAL;
        }

        if ("hint".equals(status)) {
            return isMain ? StyleConfig.HINT_MAIN_DECIMAL : StyleConfig.PLAIN_SECONDARY_DECIMAL;
        }

        return isMain ? StyleConfig.PLAIN_MAIN_DECIMAL : StyleConfig.PLAIN_SECONDARY_DECIMAL;
    }

    /**
     * Builds a predicted-price range, with integer parts in Text13_PredictRed and the sign,
     * separator and decimals in Text11_PredictRed. If removeZero leaves "12.5" and "20", inline
     * gives ￥12.5 - 20. Not inline, the max goes on its own line after a dash line, with its own
     * ￥.
     */
    public static SpannableString generateSlideFullPredictPrice(final Context context, final boolean isInLine, final String minPrice, final String maxPirce) {
        String[] minPriceParts = null;
        String[] maxPriceParts = null;

        // A null parts array means the formatted value was empty, and that whole side is skipped.
        String tempMinPrice = PriceFormater.get().removeZero(minPrice);
        if (!TextUtils.isEmpty(tempMinPrice)) {
            minPriceParts = tempMinPrice.split("\\.");
        }

        String tempMaxPrice = PriceFormater.get().removeZero(maxPirce);
        if (!TextUtils.isEmpty(tempMaxPrice)) {
            maxPriceParts = tempMaxPrice.split("\\.");
        }

        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        // Only the min side begins with ￥. If min is empty but max is not, the text starts with
        // the separator.
        if (minPriceParts != null) {
            builder.append("￥", new TextAppearanceSpan(context, R.style.Text11_PredictRed));

            if (minPriceParts.length > 0) {
                builder.append(minPriceParts[0], new TextAppearanceSpan(context, R.style.Text13_PredictRed));
            }

            if (minPriceParts.length > 1) {
                builder.append("." + minPriceParts[1], new TextAppearanceSpan(context, R.style.Text11_PredictRed));
            }
        }

        // The non-inline separator carries its own ￥ because the max starts a new line; the inline
        // one has none.
        if (maxPriceParts != null) {
            String seperator = isInLine ?
                    " - " :
                    "\n-\n￥";

            builder.append(seperator, new TextAppearanceSpan(context, R.style.Text11_PredictRed));

            if (maxPriceParts.length > 0) {
                builder.append(maxPriceParts[0], new TextAppearanceSpan(context, R.style.Text13_PredictRed));
            }

            if (maxPriceParts.length > 1) {
                builder.append("." + maxPriceParts[1], new TextAppearanceSpan(context, R.style.Text11_PredictRed));
            }
        }

        return builder.build();
    }

    /**
     * Formats a single price in graph styles, chosen by scene alone, with no status or
     * main/secondary choice.
     */
    public static SpannableString generateGraphPrice(final Context context, final String price, final String scene) {
        String[] priceParts = null;

        String tempMinPrice = PriceFormater.get().removeZero(price);
        if (!TextUtils.isEmpty(tempMinPrice)) {
            priceParts = tempMinPrice.split("\\.");
        }

        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        // The ￥ is appended before the null check, so an empty price still yields the lone sign.
        builder.append("￥", new TextAppearanceSpan(context, SCENE_PROMOTION.equals(scene) ? StyleConfig.PROMOTION_GRAPH_MONEY : StyleConfig.NORMAL_GRAPH_MONEY));
        if (priceParts != null) {
            if (priceParts.length > 0) {
                builder.append(priceParts[0], new TextAppearanceSpan(context, SCENE_PROMOTION.equals(scene) ? StyleConfig.PROMOTION_GRAPH_INTEGRAL : StyleConfig.NORMAL_GRAPH_INTEGRAL));
            }

            if (priceParts.length > 1) {
                builder.append("." + priceParts[1], new TextAppearanceSpan(context, SCENE_PROMOTION.equals(scene) ? StyleConfig.PROMOTION_GRAPH_DECIMAL : StyleConfig.NORMAL_GRAPH_DECIMAL));
            }
        }

        return builder.build();
    }

    /**
     * Formats the gear's promotionPrice with status fixed to "highlight" and the main style.
     * Outside the promotion scene it uses the HIGHLIGHT_MAIN styles, and inside it the
     * PROMOTION_MAIN ones; gearPrice must not be null.
     */
    public static SpannableString generateGearPrice(final Context context, final GearPrice gearPrice, final String scene) {
        String floorPrice = gearPrice.promotionPrice;

        String[] priceParts = null;

        String tempMinPrice = PriceFormater.get().removeZero(floorPrice);
        if (!TextUtils.isEmpty(tempMinPrice)) {
            priceParts = tempMinPrice.split("\\.");
        }

        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        builder.append("￥", new TextAppearanceSpan(context, getMoneyStyle(scene, "highlight", true)));
        if (priceParts != null) {
            if (priceParts.length > 0) {
                builder.append(priceParts[0], new TextAppearanceSpan(context, getIntegralStyle(scene, "highlight", true)));
            }

            if (priceParts.length > 1) {
                builder.append("." + priceParts[1], new TextAppearanceSpan(context, getDecimalStyle(scene, "highlight", true)));
            }
        }

        return builder.build();
    }

    /**
     * Formats a base price or range through the selectors, using basePrice.status and isMainStyle.
     * If removeZero leaves "3.5" and "4", the result is ￥3.5-4: 3 and 4 take the integral style,
     * and .5 and the dash take the decimal style. No ￥ precedes the max, and min and max are not
     * compared, so equal values both print.
     */
    public static SpannableString generateBasePrice(final Context context, final String scene, final boolean isMainStyle, final PriceFloorModel.BasePrice basePrice) {
        String minPrice = PriceFormater.get().removeZero(basePrice.minPrice);
        String maxPrice = PriceFormater.get().removeZero(basePrice.maxPrice);

        String[] minPriceParts = null;
        String[] maxPriceParts = null;

        if (!TextUtils.isEmpty(minPrice)) {
            minPriceParts = minPrice.split("\\.");
        }

        if (!TextUtils.isEmpty(maxPrice)) {
            maxPriceParts = maxPrice.split("\\.");
        }

        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        // The ￥ is added even when both prices are empty.
        builder.append("￥", new TextAppearanceSpan(context, getMoneyStyle(scene, basePrice.status, isMainStyle)));
        if (minPriceParts != null) {
            if (minPriceParts.length > 0) {
                builder.append(minPriceParts[0], new TextAppearanceSpan(context, getIntegralStyle(scene, basePrice.status, isMainStyle)));
            }

            if (minPriceParts.length > 1) {
                builder.append("." + minPriceParts[1], new TextAppearanceSpan(context, getDecimalStyle(scene, basePrice.status, isMainStyle)));
            }
        }

        if (maxPriceParts != null) {
            // split on a string made only of dots returns an empty array, so this check keeps out
            // both the dash and the max in that case.
            if (maxPriceParts.length > 0) {
                builder.append("-", new TextAppearanceSpan(context, getDecimalStyle(scene, basePrice.status, isMainStyle)));
                builder.append(maxPriceParts[0], new TextAppearanceSpan(context, getIntegralStyle(scene, basePrice.status, isMainStyle)));
            }

            if (maxPriceParts.length > 1) {
                builder.append("." + maxPriceParts[1], new TextAppearanceSpan(context, getDecimalStyle(scene, basePrice.status, isMainStyle)));
            }
        }

        return builder.build();
    }

    /**
     * Holds TextAppearanceSpan style ids, grouped by part (currency sign, integer, decimal) and
     * then by role. The GRAPH ids serve generateGraphPrice, and the MAIN and SECONDARY ids serve
     * the status selectors. Hint has main entries only, and its secondary cases reuse the PLAIN
     * ids.
     */
    private static class StyleConfig {
        private static final int PROMOTION_GRAPH_MONEY = R.style.Text14_Orange;
        private static final int NORMAL_GRAPH_MONEY = R.style.Text14_White;

        private static final int PROMOTION_MAIN_MONEY = R.style.Text14_White;
        private static final int HIGHLIGHT_MAIN_MONEY = R.style.Text14_Orange;
        private static final int HINT_MAIN_MONEY = R.style.Text14_Color3;
        private static final int PLAIN_MAIN_MONEY = R.style.Text14_Color9;

        private static final int PROMOTION_SECONDARY_MONEY = R.style.Text12_ColorWhite;
        private static final int HIGHLIGHT_SECONDARY_MONEY = R.style.Text12_ColorBlack_Bold;
        private static final int PLAIN_SECONDARY_MONEY = R.style.Text12_Color9;

        private static final int PROMOTION_GRAPH_INTEGRAL = R.style.Text23_Orange_Bold;
        private static final int NORMAL_GRAPH_INTEGRAL = R.style.Text23_White_Bold;

        private static final int PROMOTION_MAIN_INTEGRAL = R.style.Text23_White_Bold;
        private static final int HIGHLIGHT_MAIN_INTEGRAL = R.style.Text23_Orange_Bold;
        private static final int HINT_MAIN_INTEGRAL = R.style.Text23_Color3_Bold;
        private static final int PLAIN_MAIN_INTEGRAL = R.style.Text23_Color9_Bold;

        private static final int PROMOTION_SECONDARY_INTEGRAL = R.style.Text14_ColorWhite;
        private static final int HIGHLIGHT_SECONDARY_INTEGRAL = R.style.Text16_Black_Bold;
        private static final int PLAIN_SECONDARY_INTEGRAL = R.style.Text14_Color9;

        private static final int PROMOTION_GRAPH_DECIMAL = R.style.Text18_Orange_Bold;
        private static final int NORMAL_GRAPH_DECIMAL = R.style.Text18_White_Bold;

        private static final int PROMOTION_MAIN_DECIMAL = R.style.Text17_White_Bold;
        private static final int HIGHLIGHT_MAIN_DECIMAL = R.style.Text17_Orange_Bold;
        private static final int HINT_MAIN_DECIMAL = R.style.Text17_Color3_Bold;
        private static final int PLAIN_MAIN_DECIMAL = R.style.Text17_Color9_Bold;

        private static final int PROMOTION_SECONDARY_DECIMAL = R.style.Text13_White;
        private static final int HIGHLIGHT_SECONDARY_DECIMAL = R.style.Text13_Black_Bold;
        private static final int PLAIN_SECONDARY_DECIMAL = R.style.Text13_Color9;
    }

    /**
     * PriceNote explanation
     */
    public static SpannableString generateExplanation(String explaination, List<String> args, final String scene) {
        // Each Position records where a filled argument starts and how long it is, so it can be
        // colored once all replacements are done.
        List<Position> positions = new ArrayList<>();
        if (!CollectionUtils.isEmpty(args)) {
            // explaination must not be null, since indexOf, replace and the SpannableString
            // constructor use it. Placeholders follow list order, with ${0} for the first
            // argument.
            for (int i = 0; i < args.size(); i++) {
                Position position = new Position();
                // The index is found in the text as already filled for lower-numbered
                // placeholders. Only the first occurrence is recorded, though replace fills every
                // occurrence. Example: "Save ${0} now" with args ["5"] gives index 5, length 1 and
                // text "Save 5 now", so the span covers 5..6.
                position.index = explaination.indexOf("${" + i + "}");
                position.length = args.get(i).length();
                // A placeholder not found in the text adds no Position, and its replace then
                // changes nothing.
                if (position.index >= 0) {
                    positions.add(position);
                }
                explaination = explaination.replace("${" + i + "}", args.get(i));
            }
        }
        SpannableString spannableString = new SpannableString(explaination);

        // The whole text first gets 12sp and color 111111 (white in the promotion scene); argument
        // ranges get their own spans afterwards.
        spannableString.setSpan(
                new AbsoluteSizeSpan(Tools.sp2px(12)),
                0,
                explaination.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(AppUtil.getApplication(), SCENE_PROMOTION.equals(scene) ? R.color.white : R.color.color_111111)),
                0,
                explaination.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Filled arguments are colored lst red, or white in the promotion scene, where they then
        // look like the rest of the text.
        for (Position position : positions) {
            spannableString.setSpan(
                    new AbsoluteSizeSpan(Tools.sp2px(12)),
                    position.index,
                    position.index + position.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(AppUtil.getApplication(), SCENE_PROMOTION.equals(scene) ? R.color.white : R.color.color_lst_red)),
                    position.index,
                    position.index + position.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return spannableString;
    }

    /**
     * Offsets into the filled explanation: the index of the argument's first char and its length
     * in chars.
     */
    private static class Position {
        public int index;
        public int length;
    }

    /**
     * Returns false only when offerType is listed in the comma-separated switch value
     * detail_no_recommend_offer_types. An empty type or an empty switch value means recommend.
     */
    public static boolean needRecommend(String offerType) {

        if (TextUtils.isEmpty(offerType)) {
            return true;
        }
        String typesStr = OnlineSwitch.check("detail_no_recommend_offer_types").getValue();
        if (TextUtils.isEmpty(typesStr)) {
            return true;
        }
        // Entries are compared exactly, with no trimming. With the value "a, b", type "b" does not
        // match " b" and the method returns true; with "a,b" it returns false.
        String[] types = typesStr.split(",");
        for (String type : types) {
            if (offerType.equals(type)) {
                return false;
            }
        }

        return true;
    }
}
