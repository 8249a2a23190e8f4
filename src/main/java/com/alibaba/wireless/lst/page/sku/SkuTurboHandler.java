/*
 * Builds the starting data for the SKU layer and checks and prices the quantities chosen in it.
 * handle searches a property tree for the offer with the given offerId. It records that offer as
 * selectedOffer with up to three ancestor property levels, adds zeroed cart totals and wraps the
 * result as {"data": ...}. validateNum clamps a requested quantity against minimum order, stock,
 * purchase limit and multiple, then shows one tip for the highest-ranked problem.
 * recalculateOffers sums quantities and prices, using recalculate to choose between regular,
 * tiered, limited and EDLP pricing. All tips go through one static Toast, so a new tip replaces
 * the one on screen.
 */
package com.alibaba.wireless.lst.page.sku;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.mmc.mmc_dx.utils.Toasts;
import com.alibaba.wireless.lst.turbox.ext.dinamic.event.NumChangeEvent;
import com.taobao.android.dinamicx.DinamicXEngine;

import java.math.BigDecimal;
import java.util.Collection;

public class SkuTurboHandler {
    /**
     * Reused across handle calls: each call clears it first, and a successful call returns a
     * wrapper around this same instance, so a later call empties and refills what an earlier
     * caller holds.
     */
    private JSONObject mData = new JSONObject();

    public JSONObject handle(String offerId, JSONObject props) {
        mData.clear();
        if (props == null || TextUtils.isEmpty(offerId)) {
            // On bad input, the emptied mData itself is returned, without the data wrapper or the
            // totals.
            return mData;
        }
        JSONObject rootNode = new JSONObject();
        // Wrapping props in a root node lets findOffer treat the top level like any nested
        // property value.
        rootNode.put("prop", props);
        findOffer(offerId, rootNode);
        initOtherData();
        JSONObject result = new JSONObject();
        result.put("data", mData);
        return result;
    }

    /**
     * Depth-first search. A node with an offer key is a leaf and matches only by offerId. Any
     * other node searches its prop.propValues in order, and the first match stops the loop. As the
     * recursion unwinds, each ancestor fills the first empty slot of leafPropertyValue,
     * secondPropertyValue and firstPropertyValue. Example: root → pv1 → offer node gives
     * leafPropertyValue pv1 and secondPropertyValue root. Ancestors above the third level are not
     * recorded.
     */
    private void findOffer(String offerId, JSONObject node) {
        if (TextUtils.isEmpty(offerId) || node == null) {
            return;
        }

        JSONObject offer = node.getJSONObject("offer");
        if (offer == null) {
            JSONObject prop = node.getJSONObject("prop");
            if (prop == null) {
                return;
            }
            JSONArray propValues = prop.getJSONArray("propValues");
            if (CollectionUtils.isEmpty(propValues)) {
                return;
            }

            for (int i = 0; i < propValues.size(); i++) {
                JSONObject sub = propValues.getJSONObject(i);
                findOffer(offerId, sub);
                if (mData.get("selectedOffer") != null) {
                    if (mData.get("leafPropertyValue") == null) {
                        mData.put("leafPropertyValue", node);
                    } else if (mData.get("secondPropertyValue") == null) {
                        mData.put("secondPropertyValue", node);
                    } else if (mData.get("firstPropertyValue") == null) {
                        mData.put("firstPropertyValue", node);
                    }
                    break;
                }
            }
        } else {
            // A leaf with another offerId leaves mData unchanged, so the caller's loop moves on to
            // the next sibling.
            if (offerId.equals(offer.getString("offerId"))) {
                mData.put("selectedOffer", node);
            }
        }
    }

    /**
     * Fills the cart fields shown below with starting values: count and price "0" as strings,
     * empty dictionaries and a single empty group name.
     */
    private void initOtherData() {
        /**
         * "totalPrice":"88.8000",
         "totalCount":"1",
         "groups":[""],
         "addCargoOfferDict":{},
         "propertyTotalCountDict":{}
         */
        mData.put("totalCount", "0");
        mData.put("totalPrice", "0");
        mData.put("addCargoOfferDict", new JSONObject());
        mData.put("propertyTotalCountDict", new JSONObject());
        JSONArray groups = new JSONArray();
        groups.add("");
        mData.put("groups", groups);
    }

    /**
     * validateNum combines codes with Math.max, so a larger code decides the tip: SOLD_OUT beats
     * OVER_LIMIT, which beats OVER_STOCK, which beats NOT_MULTIPLED.
     */
    public static final int NOTHING_CHOSEN = 1; // 没有选定的offer
    public static final int LESS_THAN_MOQ = 2; // 小于起订量
    public static final int NOT_MULTIPLED = 3; // 必须为指定倍数
    public static final int OVER_STOCK = 4; // 超过库存量
    public static final int OVER_LIMIT = 5; // 超过限购量
    public static final int SOLD_OUT = 6; // 商品已经售罄
    public static final int NO_LIMIT_CAPACITY = 7; // 已经享受过优惠活动不可购买

    public static final String CONSTANT_PLEASE_SELECT_GOODS = "请选择商品";
    public static final String CONSTANT_PRODUCT_SELLOUT = "商品已经售罄";
    public static final String CONSTANT_ALREADY_HAD_ENJOYED_ADVANTAGES = "已经享受过优惠活动不可购买";
    public static final String CONSTANT_REACH_DAILY_LIMIT = "已达今日限购量";
    public static final String CONSTANT_REACH_MONTH_LIMIT = "已达本月限购量";

    // 限时打折
    public static final String LIMIT_TIME_DISCOUNT = "limited-time-discount";
    // 每日购
    public static final String DAILY_DISCOUNT = "daily";
    // 每月购
    public static final String MONTH_DISCOUNT = "month";
    /**
     * limitType value that makes isEdlp true; such offers take their limit from edlpLimitCount.
     */
    public static final String LIMIT_ALI_DISCOUNT = "lstedlp";

    /**
     * Last toast shown by showTip; static, so all callers in the process share it.
     */
    private static Toast sToast;

    /**
     * Returns the corrected quantity. getIntValue yields 0 for a missing key, so a missing moq or
     * multiple turns that rule off, and limitCount stays -1 unless limit is true. Example: moq 2,
     * multiple 2, effectiveStock 10, limit with limitCount 5, quantity 7. Stock passes, the limit
     * caps num to 5 with OVER_LIMIT, 5 is not a multiple and rounding up to 6 passes the cap, so 4
     * is returned with the over-limit tip.
     */
    public static int validateNum(NumChangeEvent event, JSONObject cursor) {
        int change = event.type;
        int num = event.quantity;
        int moq = cursor.getIntValue("moq");
        int addStock = cursor.getIntValue("effectiveStock");
        boolean limit = cursor.getBooleanValue("limit");
        int limitCount = -1;
        if (limit) {
            limitCount = cursor.getIntValue("limitCount");
        }
        String limitType = cursor.getString("limitType");
        int multiple = cursor.getIntValue("multiple");

        int code = 0;
        if (num < 0) {
            code = NOTHING_CHOSEN;
            num = 0;
        } else {
            // Raising a positive count below moq jumps straight to moq rounded up to the multiple,
            // e.g. moq 5 and multiple 3 give 6.
            if (num > 0 && change > 0 && num < moq) {
                int mod = multiple > 0 ? moq % multiple : 0;
                if (mod == 0) {
                    num = moq;
                } else {
                    num = moq + multiple - mod;
                }
            }
            // A decrease (type -1) that lands below moq clears the count to 0.
            if (moq > 0 && change == -1) {
                num = num < moq ? 0 : num;
            }
            int maxStock = 0;
            // Negative stock leaves num unclamped but sets the cap to 0, so any later multiple
            // rounding goes down.
            if (addStock < 0) {
                maxStock = 0;
            } else {
                // 判断是否超出剩余库存（含加购）
                if (num > addStock) {
                    // Zero stock reports SOLD_OUT and positive stock OVER_STOCK; num drops to the
                    // stock.
                    code = Math.max(addStock > 0 ? OVER_STOCK : SOLD_OUT, code);
                    num = addStock;
                }
                maxStock = addStock;
            }
            if (limitCount >= 0) {
                // The cap used for multiple rounding is the smaller of stock and limit.
                maxStock = Math.min(maxStock, limitCount);
                // 判断限购
                if (num > limitCount) {
                    num = maxStock;
                    code = Math.max(OVER_LIMIT, code);
                }
            }
            // 如果不是multiple的倍数，修正为最近的倍数（不超出上限）
            if (multiple > 0) {
                int mod = num % multiple;
                if (mod != 0) {
                    code = Math.max(NOT_MULTIPLED, code);
                    int tempNum = num + multiple - mod;
                    // Rounds up to the next multiple unless that passes the cap, then rounds down;
                    // e.g. num 7, multiple 3, cap 8 gives 6.
                    if (tempNum > maxStock) {
                        tempNum = num - mod;
                    }
                    num = tempNum;
                }
            }
        }
        if (code > 0) {
            // Only one tip is shown, chosen by the largest code reached.
            showTip(getEventTip(code, change, limitType, limit, limitCount));
        }
        return num;
    }

    /**
     * Sums every entry of the dictionary, each a JSONObject with a quantity, into a new object
     * that holds only totalCount and totalPrice as strings. The input is not changed, and an empty
     * dictionary gives "0" and "0".
     */
    public static JSONObject recalculateOffers(JSONObject addCargoOrderDict) {
        // 总数
        int totalCount = 0;
        BigDecimal totalPrice = new BigDecimal(0);

        JSONObject newAddCargoOfferDict = new JSONObject();
        Collection<Object> values = addCargoOrderDict.values();
        for (Object value : values) {
            JSONObject offerDict = (JSONObject) value;
            // 当前商品数量
            int quantity = offerDict.getIntValue("quantity");
            totalCount = totalCount + quantity;
            totalPrice = totalPrice.add(recalculate(offerDict, quantity));
        }

        newAddCargoOfferDict.put("totalCount", String.valueOf(totalCount));
        newAddCargoOfferDict.put("totalPrice", totalPrice.toString());
        return newAddCargoOfferDict;
    }

    /**
     * Returns the line total for one offer. EDLP pricing is checked first, then a positive
     * limitCount while limit is false, and otherwise the tiered or plain price applies to every
     * unit.
     */
    private static BigDecimal recalculate(JSONObject offerDict, int quantity) {
        BigDecimal itemPrice = new BigDecimal(0);
        boolean limit = offerDict.getBooleanValue("limit");
        int limitCount;
        // EDLP offers take their limit from edlpLimitCount, all other offers from limitCount.
        if (isEdlp(offerDict)) {
            limitCount = offerDict.getIntValue("edlpLimitCount");
        } else {
            limitCount = offerDict.getIntValue("limitCount");
        }

        String price = offerDict.getString("price");
        // Both prices go through new BigDecimal, so each must be a numeric string wherever its
        // branch uses it.
        String promotionPrice = offerDict.getString("discountPrice");

        if (isEdlp(offerDict)) {

            if (limitCount > 0) {
                // 限购以内的数量占比
                int discountQuantity = Math.min(limitCount, quantity);
                // 限购以外的数量占比
                int primaryQuantity = Math.max(0, quantity - limitCount);
                // The first limitCount units cost discountPrice and the rest cost price: price 10,
                // discountPrice 8, edlpLimitCount 3 and quantity 5 give 2×10 + 3×8 = 44.
                itemPrice = itemPrice.add(new BigDecimal(price).multiply(BigDecimal.valueOf(primaryQuantity)))
                        .add(new BigDecimal(promotionPrice).multiply(BigDecimal.valueOf(discountQuantity)));
            } else {
                itemPrice = itemPrice.add(new BigDecimal(price)).multiply(BigDecimal.valueOf(quantity));
            }

        } else if (!limit && limitCount > 0) {
            // 部分低价限原价最大限购量为等于限制数量,超出限购数量，按原价计算
            if (isPartOriginalPrice(offerDict)) {
                // 限购以内的数量占比
                int discountQuantity = Math.min(limitCount, quantity);
                // 限购以外的数量占比
                int primaryQuantity = Math.max(0, quantity - limitCount);
                // The tier is chosen by the discounted count only, not by the full quantity.
                BigDecimal discountPrice = getDiscountPrice(offerDict, discountQuantity);
                if (discountPrice == null) {
                    discountPrice = new BigDecimal(price);
                }
                itemPrice = itemPrice.add(new BigDecimal(price).multiply(BigDecimal.valueOf(primaryQuantity)))
                        .add(discountPrice.multiply(BigDecimal.valueOf(discountQuantity)));
            } else {
                // 超出限购数量，按原价计算
                if (quantity > limitCount) {
                    // Once the quantity passes the limit, every unit is charged at price, not only
                    // the excess units.
                    itemPrice = itemPrice.add(new BigDecimal(price).multiply(BigDecimal.valueOf(quantity)));
                } else {
                    // 判断是否有阶梯价格，没有则按原价计算
                    BigDecimal discountPrice = getDiscountPrice(offerDict, quantity);
                    if (discountPrice == null) {
                        discountPrice = new BigDecimal(price);
                    }
                    itemPrice = itemPrice.add(discountPrice)
                            .multiply(BigDecimal.valueOf(quantity));
                }
            }
        } else {
            // 判断是否有阶梯价格，没有则按原价计算
            BigDecimal discountPrice = getDiscountPrice(offerDict, quantity);
            if (discountPrice == null) {
                discountPrice = new BigDecimal(price);
            }
            // Tier price or discountPrice for all units, or price when neither exists.
            itemPrice = itemPrice.add(discountPrice)
                    .multiply(BigDecimal.valueOf(quantity));

        }
        // A negative total only raises a tip explaining why; the value is still returned and added
        // to the sum. Later checks override earlier ones, so sellOut wins over any limit reason.
        if (itemPrice.doubleValue() < 0) {
            String reason = CONSTANT_PLEASE_SELECT_GOODS;
            //限时打折
            String limitType = offerDict.getString("limitType");
            if (LIMIT_TIME_DISCOUNT.equals(limitType) && limit && limitCount == 0) {
                reason = CONSTANT_ALREADY_HAD_ENJOYED_ADVANTAGES;
            }

            if (DAILY_DISCOUNT.equals(limitType) && limit && limitCount == 0) {
                reason = CONSTANT_REACH_DAILY_LIMIT;
            }

            if (MONTH_DISCOUNT.equals(limitType) && limit && limitCount == 0) {
                reason = CONSTANT_REACH_MONTH_LIMIT;
            }
            if (offerDict.getBooleanValue("sellOut")) {
                reason = CONSTANT_PRODUCT_SELLOUT;
            }
            showTip(reason);
        }
        return itemPrice;
    }

    private static boolean isEdlp(JSONObject offerDict) {
        // EDLP when the limitType matches or a positive edlpLimitCount is present.
        return (LIMIT_ALI_DISCOUNT.equals(offerDict.getString("limitType")) || offerDict.getIntValue("edlpLimitCount") > 0);
    }

    /**
     * @return 限原价还限制部分低价的商品.
     */
    private static boolean isPartOriginalPrice(JSONObject offerDict) {
        String moreThanPriceType = offerDict.getString("moreThanPriceType");
        // Checks limitCount, not edlpLimitCount.
        return "MORE_THAN_PART_ORIGINAL_PRICE".equals(moreThanPriceType) && offerDict.getIntValue("limitCount") > 0;

    }

    /**
     * 返回阶梯打折后的价格
     */
    public static BigDecimal getDiscountPrice(JSONObject offerDict, int quantity) {
        BigDecimal discountPrice = null;
        JSONArray multiGearPriceModelList = offerDict.getJSONArray("multiGearPriceModelList");
        String moh = null;
        // A single tier is ignored. When no tier applies, the offer's discountPrice is used, and
        // null is returned if that is empty as well.
        if (CollectionUtils.sizeOf(multiGearPriceModelList) > 1) {
            // 取到那个适用的价格
            moh = getGearPrice(multiGearPriceModelList, quantity);
        }
        if (TextUtils.isEmpty(moh)) {
            // 拿默认折扣
            moh = offerDict.getString("discountPrice");
        }

        if (!TextUtils.isEmpty(moh)) {
            discountPrice = new BigDecimal(moh);
        }
        return discountPrice;
    }

    private static String getGearPrice(JSONArray multiGearPriceModelList, int maxAmountOfSum) {
        JSONObject gear = null;
        // Scans from the last tier backwards and returns the first whose countAt is at most the
        // quantity. With countAt ascending, e.g. 1, 10, 50 and quantity 12, that is the tier at
        // 10; "" means no tier applies.
        for (int i = CollectionUtils.sizeOf(multiGearPriceModelList) - 1; i >= 0; i--) {
            gear = (JSONObject) multiGearPriceModelList.get(i);
            if (maxAmountOfSum >= gear.getIntValue("countAt")) {
                return gear.getString("promotionPrice");
            }
        }
        return "";
    }

    private static String getEventTip(int code, int eventType, String limitType, boolean isLimit, int leftLimitCount) {
        String tip = null;
        switch (code) {
            // 没有选中商品，不弹提示
            case NOTHING_CHOSEN:
                break;
            case LESS_THAN_MOQ:
                tip = "请选择商品数量";
                break;
            case NOT_MULTIPLED:
                tip = "需按倍数购买，已帮您修正";
                break;
            case OVER_STOCK:
                tip = "数量超出库存，已帮您修正";
                break;
            case OVER_LIMIT:
                // Daily and monthly limits with nothing left get the reached-limit text. Otherwise
                // the corrected wording is used only when limit is set and the event type is 2.
                if (DAILY_DISCOUNT.equals(limitType) && leftLimitCount == 0) {
                    tip = CONSTANT_REACH_DAILY_LIMIT;
                } else if (MONTH_DISCOUNT.equals(limitType) && leftLimitCount == 0) {
                    tip = CONSTANT_REACH_MONTH_LIMIT;
                } else if (isLimit && eventType == 2) {
                    tip = "超出限购量,已帮您修正";
                } else {
                    tip = "超出限购量";
                }
                break;
            case SOLD_OUT:
                tip = "商品已售罄";
                break;
            case NO_LIMIT_CAPACITY:
                tip = "已经享受过优惠活动不能购买";
                break;
            default:
        }
        return tip;
    }

    private static void showTip(String tip) {
        if (sToast == null) {
            sToast = Toasts.showTip(DinamicXEngine.getApplicationContext(), tip);
        } else {
            // Cancelling the previous toast keeps only the newest tip on screen.
            sToast.cancel();
            sToast = Toasts.showTip(DinamicXEngine.getApplicationContext(), tip);
        }
    }
}
