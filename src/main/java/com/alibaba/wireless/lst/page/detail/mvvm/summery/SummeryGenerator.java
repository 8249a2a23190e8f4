/*
 * Builds display strings and styled spans for an offer summary from OfferDetail data. The price
 * output comes in three forms: a min-only string, a range string, or a split integer and tail for
 * mixed text sizes. It also builds a " | "-separated line of order facts such as minimum order,
 * pack size, limits, 90-day sales and stock. Price spans run the min and max through PriceFormater
 * and split them with generatePriceMinonlyArray. Each part then gets a TextAppearanceSpan and is
 * appended in a SmarterSpannableBuilder. All methods are static and share no state;
 * generateMoreInfos composes the quantity helpers, which fill fixed templates or string resources.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.summery;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.math.BigDecimal;

public class SummeryGenerator {

    /**
     * Returns the minimum price alone, adding the 起 suffix only when a different, non-empty
     * maximum exists: ("9.9","12") gives "9.9起", while ("9.9","9.9") or ("9.9",null) gives "9.9".
     * When both inputs are empty or null it reports an exception to LstTracker and returns null.
     */
    public static String generatePriceMinonly(String minPrice, String maxPrice) {
        if (!(TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice))) {
            if (!TextUtils.equals(minPrice, maxPrice) && !TextUtils.isEmpty(maxPrice)) {
                return minPrice + "起";
            } else {
                return minPrice;
            }
        }

        LstTracker.get().onException("SummeryGenerator", "empty price");
        return null;
    }

    /**
     * Splits the minimum price into an integer part and a tail so callers can size them
     * differently. Unlike the string variants, it returns null for two empty inputs without
     * reporting to the tracker.
     */
    public static String[] generatePriceMinonlyArray(String minPrice, String maxPrice) {
        if (!(TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice))) {
            // Non-null values other than the "?" placeholder are normalized through BigDecimal.
            // Exponent forms such as "1E+3" become "1000", and scale such as "12.50" is kept. A
            // value BigDecimal cannot parse throws NumberFormatException.
            if (minPrice != null && !"?".equals(minPrice)) {
                minPrice = new BigDecimal(minPrice).toPlainString();
            }

            if (maxPrice != null && !"?".equals(maxPrice)) {
                maxPrice = new BigDecimal(maxPrice).toPlainString();
            }

            // A missing minimum falls back to the maximum, so the sign check below then sees equal
            // values and adds no suffix.
            if (minPrice == null) {
                minPrice = maxPrice;
            }

            boolean sign = !TextUtils.equals(minPrice, maxPrice) && !TextUtils.isEmpty(maxPrice);
            // Example: ("12.50","15") splits to ["12","50"] and, with sign set, returns ["12",
            // ".50起"]; ("8","15") returns ["8","起"]; ("8","8") returns ["8"].
            String[] values = minPrice.split("\\.");
            if (values.length == 2) {
                return new String[]{values[0], "." + values[1] + (sign ? "起" : "")};
            } else if (sign) {
                return new String[]{values[0], "起"};
            } else {
                return new String[]{values[0]};
            }
        }
        return null;
    }

    /**
     * Same rules as generatePriceMinonly, but joins differing bounds with a hyphen, so
     * ("9.9","12") gives "9.9-12".
     */
    public static String generatePriceRange(String minPrice, String maxPrice) {
        if (!(TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice))) {
            if (!TextUtils.equals(minPrice, maxPrice) && !TextUtils.isEmpty(maxPrice)) {
                return minPrice + "-" + maxPrice;
            } else {
                return minPrice;
            }
        }

        LstTracker.get().onException("SummeryGenerator", "empty price");
        return null;
    }

    /**
     * Wraps generateGmv's text in the Text12_Color9 appearance; that text is null when the unit is
     * empty or the sale count is zero.
     */
    public static CharSequence generateGmvSpannable(Context context, OfferDetail offerDetail) {
        TextAppearanceSpan gmvAthe = new TextAppearanceSpan(context, R.style.Text12_Color9);

        return new SmarterSpannableBuilder()
                .append(generateGmv(offerDetail), gmvAthe)
                .build();
    }

    /**
     * Fills the 90-day sales template with saleCount and the unit, e.g. count 30 and unit "箱"
     * gives "90天成交30箱". Returns null when the unit is empty or the count is zero; a negative count
     * still produces text.
     */
    public static String generateGmv(OfferDetail offerDetail) {
        String unit = offerDetail.getUnit();
        int count = offerDetail.saleCount;
        if (!TextUtils.isEmpty(unit) && count != 0) {

            return "90天成交{quantity}{unit}"
                    .replace("{quantity}", String.valueOf(count))
                    .replace("{unit}", unit);
        }
        return null;
    }

    /**
     * Assembles up to seven optional segments in a fixed order: minimum order, unit breakdown,
     * purchase multiple, daily or monthly limit, 90-day sales, then stock. shouldSeperate records
     * whether a segment is already present, so " | " goes only between segments and never first.
     */
    public static SpannableString generateMoreInfos(Context context, OfferDetail offerDetail) {
        SmarterSpannableBuilder ssb = new SmarterSpannableBuilder();
        boolean shouldSeperate = false;

        // 起订量
        int moq = offerDetail.getMoq();
        // This unit feeds every quantity segment; the template helpers pass it to String.replace,
        // which throws NullPointerException on a null replacement.
        String unit = offerDetail.getUnit();
        if (moq > 0) {
            ssb.append(generateMoq(moq, unit), new TextAppearanceSpan(context, R.style.Text12_Color9));
            shouldSeperate = true;
        }

        String unitAmount = offerDetail.unitAmount;
        String baseUnit = offerDetail.baseUnit;
        String basePrice = offerDetail.basePrice;
        // The unit breakdown appears only for offers not flagged newSkuOffer that have both
        // unitAmount and baseUnit; basePrice is optional.
        if (!offerDetail.newSkuOffer && !TextUtils.isEmpty(unitAmount) && !TextUtils.isEmpty(baseUnit)) {
            if (shouldSeperate) {
                ssb.append(" | ", new TextAppearanceSpan(context, R.style.Text12_Color9));
            }
            ssb.append(generateUnitInfo(unit, unitAmount, baseUnit, basePrice),
                    new TextAppearanceSpan(context, R.style.Text12_Color9));
            shouldSeperate = true;
        }
        // The purchase multiple is shown only when the SKU list is null or has at most one entry,
        // and only for multiples above 1.
        if (offerDetail.getSkuInfos() == null || offerDetail.getSkuInfos().size() < 2) {
            if (offerDetail.multiple > 1) {
                if (shouldSeperate) {
                    ssb.append(" | ", new TextAppearanceSpan(context, R.style.Text12_Color9));
                }
                ssb.append(generateMultiple(offerDetail.multiple), new TextAppearanceSpan(context, R.style.Text12_Color9));
                shouldSeperate = true;
            }
        }

        // 每日限购
        if (TextUtils.equals(offerDetail.limitType, "daily") && offerDetail.totalLimitCount > 0) {
            if (shouldSeperate) {
                ssb.append(" | ", new TextAppearanceSpan(context, R.style.Text12_Color9));
            }
            // limitType chooses between this daily template and the monthly one below; both
            // require a positive totalLimitCount, and at most one can match.
            ssb.append(generateDaily(offerDetail.totalLimitCount, unit), new TextAppearanceSpan(context, R.style.Text12_Color9));
            shouldSeperate = true;
        }
        // 每月限购
        if (TextUtils.equals(offerDetail.limitType, "month") && offerDetail.totalLimitCount > 0) {
            if (shouldSeperate) {
                ssb.append(" | ", new TextAppearanceSpan(context, R.style.Text12_Color9));
            }
            ssb.append(generateMonth(offerDetail.totalLimitCount, unit), new TextAppearanceSpan(context, R.style.Text12_Color9));
            shouldSeperate = true;
        }
        // GMV
        String gmv = generateGmv(offerDetail);
        if (!TextUtils.isEmpty(gmv)) {
            if (shouldSeperate) {
                ssb.append(" | ", new TextAppearanceSpan(context, R.style.Text12_Color9));
            }
            ssb.append(gmv, new TextAppearanceSpan(context, R.style.Text12_Color9));
            shouldSeperate = true;
        }
        //有效库存
        if (offerDetail.getSkuInfos() == null || offerDetail.getSkuInfos().size() < 2) {
            // A stock of zero still shows as "0{unit}可售"; only negative values are omitted. As the
            // last segment, it does not update shouldSeperate.
            if (offerDetail.effectiveStock >= 0) {
                if (shouldSeperate) {
                    ssb.append(" | ", new TextAppearanceSpan(context, R.style.Text12_Color9));
                }
                ssb.append(generateEffectiveStock(offerDetail.effectiveStock, unit),
                        new TextAppearanceSpan(context, R.style.Text12_Color9));
            }
        }

        // Example: moq 10, unit "箱", saleCount 0, effectiveStock 5, one SKU and no unit-breakdown
        // or limit data gives "10箱起订 | 5箱可售".
        return ssb.build();
    }

    public static String generateEffectiveStock(int effectiveStock, String unit) {
        return "{effectiveStock}{unit}可售"
                .replace("{effectiveStock}", String.valueOf(effectiveStock))
                .replace("{unit}", unit);
    }

    public static String generateDaily(int totalLimitCount, String unit) {
        return "每日限购{limitCount}{unit}"
                .replace("{limitCount}", String.valueOf(totalLimitCount))
                .replace("{unit}", unit);
    }

    /**
     * The monthly prefix comes from the application's detail_limit_month string resource rather
     * than a literal; count 3 and unit "箱" append "3箱" to it.
     */
    public static String generateMonth(int totalLimitCount, String unit) {
        String prefix = AppUtil.getApplication().getResources()
                .getString(com.alibaba.wireless.lst.page.detail.R.string.detail_limit_month);
        String count = "{limitCount}{unit}"
                .replace("{limitCount}", String.valueOf(totalLimitCount))
                .replace("{unit}", unit);

        return prefix + count;
    }

    public static String generateMoq(int moq, String unit) {
        return "{moq}{unit}起订"
                .replace("{moq}", String.valueOf(moq))
                .replace("{unit}", unit);
    }

    /**
     * Formats the detail_multiple_info resource with the multiple as its argument, through the
     * application rather than a caller's context.
     */
    public static String generateMultiple(int multiple) {
        String multipleReplace = AppUtil.getApplication()
                .getString(com.alibaba.wireless.lst.page.detail.R.string.detail_multiple_info, multiple);
        return multipleReplace;
    }

    /**
     * Builds "1{unit}{unitAmount}{baseUnit}" plus, when basePrice is set, a per-base-unit price:
     * ("箱","12","瓶","3.5") gives "1箱12瓶 每瓶¥3.5". unit, unitAmount and baseUnit must be non-null
     * for the replace calls.
     */
    public static String generateUnitInfo(String unit, String unitAmount, String baseUnit, String basePrice) {
        StringBuilder stringBuilder = new StringBuilder();

        String value = "1{unit}{unitAmount}{baseUnit}";
        stringBuilder.append(value.replace("{unit}", unit).replace("{unitAmount}", unitAmount).replace("{baseUnit}", baseUnit));
        //拼接基本价格/基础单位
        if (!TextUtils.isEmpty(basePrice)) {
            String basePriceValue = " 每{baseUnit}¥{basePrice}";
            stringBuilder.append(basePriceValue.replace("{baseUnit}", baseUnit).replace("{basePrice}", basePrice));
        }
        return stringBuilder.toString();
    }

    /**
     * newOfferType selects the discount min/max prices instead of the regular ones. The result is
     * a Text16 ¥, the integer part in Text24, and any fraction or 起 tail in Text16; it is null
     * when neither price is present.
     */
    public static SpannableString generatePrice(Context context, OfferDetail offerDetail, boolean newOfferType) {
        String[] priceRange = newOfferType ? generatePriceMinonlyArray(PriceFormater.get().removeZero(offerDetail.getMinDiscountPrice()),
                PriceFormater.get().removeZero(offerDetail.getMaxDiscountPrice())) : generatePriceMinonlyArray(PriceFormater.get().removeZero(offerDetail.getMinPrice()),
                PriceFormater.get().removeZero(offerDetail.getMaxPrice()));

        // no price
        if (priceRange == null || priceRange.length == 0) {
            return null;
        }

        TextAppearanceSpan priceUnitAppearance = new TextAppearanceSpan(context, R.style.Text16);
        TextAppearanceSpan priceinfoAppearance = new TextAppearanceSpan(context, R.style.Text24);

        return new SmarterSpannableBuilder()
                .append("¥", priceUnitAppearance)
                .append(priceRange[0], priceinfoAppearance)
                .append(priceRange.length == 2 ? priceRange[1] : null, new TextAppearanceSpan(context, R.style.Text16))
                .build();
    }

    /**
     * Uses the same price selection and split as generatePrice, but in white styles with a Text40
     * integer part, followed by "/unit" when the offer has a unit.
     */
    public static SpannableString generatePromotionPrice(Context context, OfferDetail offerDetail, boolean newOfferType) {
        String[] priceRange = newOfferType ? generatePriceMinonlyArray(PriceFormater.get().removeZero(offerDetail.getMinDiscountPrice()),
                PriceFormater.get().removeZero(offerDetail.getMaxDiscountPrice())) : generatePriceMinonlyArray(PriceFormater.get().removeZero(offerDetail.getMinPrice()),
                PriceFormater.get().removeZero(offerDetail.getMaxPrice()));

        // no price
        if (priceRange == null || priceRange.length == 0) {
            return null;
        }

        TextAppearanceSpan priceUnitAppearance = new TextAppearanceSpan(context, R.style.Text14_ColorWhite);
        TextAppearanceSpan largePriceAppearance = new TextAppearanceSpan(context, R.style.Text40_White);
        TextAppearanceSpan smallPriceAppearance = new TextAppearanceSpan(context, R.style.Text18_White);
        TextAppearanceSpan priceUnitAppearance2 = new TextAppearanceSpan(context, R.style.Text14_White);

        return new SmarterSpannableBuilder()
                .append("¥", priceUnitAppearance)
                .append(priceRange[0], largePriceAppearance)
                .append(priceRange.length == 2 ? priceRange[1] : null, smallPriceAppearance)
                .append(TextUtils.isEmpty(offerDetail.getUnit()) ? null : "/" + offerDetail.getUnit(), priceUnitAppearance2)
                .build();
    }

    /**
     * Formats a single price: the maximum is null, so no 起 suffix is ever added. Returns an empty
     * SpannableString rather than null when there is no price.
     */
    public static SpannableString generatePromotionPrice(Context context, String price, String unit) {
        String formatPrice = PriceFormater.get().removeZero(price);
        String[] priceRange = generatePriceMinonlyArray(formatPrice, null);

        // no price
        if (priceRange == null || priceRange.length == 0) {
            return new SpannableString("");
        }

        int priceSpan = R.style.Text28_White_Bold;
        int priceUnitSpan = R.style.Text18_White_Bold;
        int unitLength = TextUtils.isEmpty(unit) ? 0 : unit.length();
        // Reaching here means formatPrice is non-empty, because the array call returns null when
        // it is empty. Longer prices switch to smaller styles. For example, "12.5" with unit "箱"
        // totals 5 with integer part "12", so it keeps Text28/Text18. "12345" has a five-digit
        // integer part, so it switches to Text18/Text12.
        if ((unitLength + formatPrice.length()) > 7 || priceRange[0].length() > 4) {
            priceSpan = R.style.Text18_White_Bold;
            priceUnitSpan = R.style.Text12_ColorWhite_Bold;
        }

        TextAppearanceSpan priceUnitAppearance = new TextAppearanceSpan(context, R.style.Text14_ColorWhite_Bold);
        TextAppearanceSpan largePriceAppearance = new TextAppearanceSpan(context, priceSpan);
        TextAppearanceSpan smallPriceAppearance = new TextAppearanceSpan(context, priceUnitSpan);
        TextAppearanceSpan priceUnitAppearance2 = new TextAppearanceSpan(context, R.style.Text14_White);

        return new SmarterSpannableBuilder()
                .append("¥", priceUnitAppearance)
                .append(priceRange[0], largePriceAppearance)
                .append(priceRange.length == 2 ? priceRange[1] : null, smallPriceAppearance)
                .append(TextUtils.isEmpty(unit) ? null : "/" + unit, priceUnitAppearance2)
                .build();
    }

}
