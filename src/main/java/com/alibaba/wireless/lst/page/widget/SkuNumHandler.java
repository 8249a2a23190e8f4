/*
 * Corrects a SKU quantity each time the picker reports a change, then pushes the result to the
 * picker, the item state, an Rx subject and an optional listener. onChanged passes the raw value
 * and a change kind to validateNum. validateNum applies its rules in a fixed order: a floor at
 * zero, the moq rule, the stock cap, a purchase limit shared by all items of the same offer, and
 * rounding to the multiple. The limit reads the other items' counts from the SkuOptState
 * singleton, so one item's allowance depends on what is already chosen elsewhere in the offer.
 * Only the highest-numbered tip raised during a pass is shown.
 */
package com.alibaba.wireless.lst.page.widget;

import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.wireless.widget.SkuNumPicker;

import rx.subjects.PublishSubject;

public class SkuNumHandler implements SkuNumPicker.OnNumChanged {
    /**
     * Tip codes. validateNum combines them with Math.max, so a larger code wins: OVER_LIMIT (5)
     * beats OVER_STOCK (4), which beats NOT_MULTIPLED (3).
     */
    public static final int NOTHING_CHOSEN = 1;
    public static final int LESS_THAN_MOQ = 2;
    public static final int NOT_MULTIPLED = 3;
    public static final int OVER_STOCK = 4;
    public static final int OVER_LIMIT = 5;
    public static final int SOLD_OUT = 6;
    public static final int NO_LIMIT_CAPACITY = 7;
    /**
     * Step size for the picker buttons and the multiple the final count is rounded to. A value of
     * 0 or less skips rounding.
     */
    private int multiple;
    private int moq = 0;
    /**
     * Passed to validateNum as limitNum. A negative value skips the shared-limit check.
     */
    private int limitcnt;
    private boolean isLimit;
    /**
     * A value of 0 or less skips the stock cap and leaves addMax at 0 unless the limit check sets
     * it.
     */
    private int stock;
    private long offerId;
    private String limitType;
    private OnNumChangeListener mOnNumChangeListener = null;
    SkuNumPicker picker;
    private PublishSubject<SkuOptState.SkuItemOptState> changeSubject;
    private final SkuOptState.SkuItemOptState state;

    public SkuNumHandler(SkuNumPicker picker, long offerId, int multiple,
                         int stock, String limitType, int moq, int limitcnt,
                         boolean isLimit, SkuOptState.SkuItemOptState state,
                         PublishSubject<SkuOptState.SkuItemOptState> sub) {
        this.multiple = multiple;
        this.stock = stock;
        this.limitcnt = limitcnt;
        this.picker = picker;
        this.isLimit = isLimit;
        this.state = state;
        this.offerId = offerId;
        this.changeSubject = sub;
        this.limitType = limitType;
        this.moq = moq;
    }

    private int minNum = 0;

    @Override
    public void onChanged(int num, int type) {
        validateNum(num, type, multiple, limitcnt, stock);
    }

    private void validateNum(int num, int type, int stepNum, int limitNum, int stock) {
        // For type below 2, num is moved by type steps. For example, num 6 with type -1 and step 3
        // gives 3. Type 2 and above keeps num as entered.
        if (type < 2) {
            num = num + type * stepNum;
        }
        int tip = 0;
        int addMax = 0;
        // A negative result becomes 0 with NOTHING_CHOSEN, and every later rule is skipped.
        if (num < 0) {
            num = 0;
            tip = NOTHING_CHOSEN;
            addMax = 0;
        } else {
            if (moq > 0 && num > 0) {
                //过小判定
                if ((type == 1 || type == 2) && num < moq) {
                    // Types 1 and 2 raise a positive count below moq up to moq. For example, 2
                    // with moq 5 becomes 5.
                    num = moq;
                }
            }
            if (moq > 0) {
                if (type == -1 && num < moq) {
                    // A decrement that falls below moq drops straight to 0. For example, 5 minus a
                    // step of 1 with moq 5 becomes 0 instead of 4.
                    num = 0;
                }
            }

            //超出库存判定
            if (stock > 0) {
                if (num > stock) {
                    num = stock;
                    tip = Math.max(OVER_STOCK, tip);
                }
                addMax = stock;
            }

            //超出限购数量判定
            if (limitNum >= 0) {
                // Sums the counts of every other non-null, positive item state held for this
                // offer. This handler's own state is excluded by equals.
                SkuOptState.OptState optState = SkuOptState.getInstance().getOrCreate(offerId);
                int alreadyChosen = 0;
                for (SkuOptState.SkuItemOptState state : optState.skuItemOptStateList) {
                    if (state != null && state.num > 0 && !state.equals(this.state)) {
                        alreadyChosen += state.num;
                    }
                }
                // The limit is shared by every item of this offer. A limit of 10 with other items
                // at 4 and 3 leaves 3 for this one. addMax keeps the smaller of this and stock.
                addMax = stock > 0 ? Math.min(addMax, limitNum - alreadyChosen) : limitNum - alreadyChosen;
                if (num > addMax) {
                    num = addMax;
                    tip = Math.max(OVER_LIMIT, tip);
                }
            }

            //倍数处理
            if (stepNum > 0) {
                // Rounding runs after both caps. It rounds up unless that would pass addMax, in
                // which case it rounds down. With step 3 and num 7, addMax 20 gives 9, while
                // addMax 8 gives 6.
                int modNum = num % stepNum;
                if (modNum != 0) {
                    int a = stepNum - modNum + num;
                    if (a > addMax) {
                        num = num - modNum;
                    } else {
                        num = a;
                    }
                    tip = Math.max(NOT_MULTIPLED, tip);
                }
            }
        }
        // The corrected count is stored before the picker is updated and the subject emits, so
        // subscribers and the listener see the final value.
        state.num = num;
        if (tip > 0) {
            picker.showTip(getEventTip(tip, type));
        }
        picker.setDecreaserStatus(num > 0);
        // The adder stays enabled while num is below addMax, or when addMax is negative.
        picker.setAdderStatus(addMax < 0 || num < addMax);
        picker.updateNum(num);
        changeSubject.onNext(state);
        if (mOnNumChangeListener != null) {
            mOnNumChangeListener.onNumChange(num);
        }
    }

    /**
     * Maps a tip code to picker text. SOLD_OUT, LESS_THAN_MOQ and unknown codes return null.
     */
    private String getEventTip(int tip, int type) {
        String eventTip = null;
        switch (tip) {
            case NOTHING_CHOSEN:
                eventTip = "请选择商品数量";
                break;
            case NO_LIMIT_CAPACITY:
                eventTip = "已经享受过优惠活动不能购买";
                break;
            case SOLD_OUT:
                break;
            case LESS_THAN_MOQ:
                break;
            case NOT_MULTIPLED:
                eventTip = "需按倍数购买，已帮您修正";
                break;
            case OVER_STOCK:
                eventTip = "数量超出库存，已帮您修正";
                break;
            case OVER_LIMIT:
                // A daily or monthly limitType with limitcnt 0 picks a limit-reached message.
                // Otherwise, the "corrected for you" wording is used only when isLimit is set and
                // type is 2.
                if ("daily".equals(limitType) && limitcnt == 0) {
                    eventTip = "已达今日限购量";
                } else if ("month".equals(limitType) && limitcnt == 0) {
                    eventTip = "已达本月限购量";
                } else {
                    if (isLimit && type == 2) {
                        eventTip = "超出限购量,已帮您修正";
                    } else {
                        eventTip = "超出限购量";
                    }
                }
                break;
            default:
                break;
        }
        return eventTip;
    }

    /**
     *
     * @param listener 监听数量变化回调
     */
    public void setOnNumChangeListener(OnNumChangeListener listener) {
        // Only one listener is kept. A new call replaces the previous one, and null turns
        // notification off.
        mOnNumChangeListener = listener;
    }

    /**
     * 数量变化回调
     */
    public interface OnNumChangeListener{
        void onNumChange(int num);
    }
}
