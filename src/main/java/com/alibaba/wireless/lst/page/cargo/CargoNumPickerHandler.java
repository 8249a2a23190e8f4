/*
 * Validates quantity changes from a SkuNumPicker for one cart item. setPicker must be called first
 * to supply the picker, item and limits. onChanged logs the action type, runs validateNum, shows a
 * tip for any non-zero event id, and writes back the corrected count. When the count changes it
 * publishes CargoItemNumChangedEvent.
 */
package com.alibaba.wireless.lst.page.cargo;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.alibaba.wireless.widget.SkuNumPicker;

public class CargoNumPickerHandler implements SkuNumPicker.OnNumChanged{
    private static final String TAG = "CARGONUMPICKER";

    SkuNumPicker picker;
    private CargoItem cargoItem;
    private int multiple;
    private int stock;
    private int moq;
    private int limitCount;
    private int maxNum;

    public void setPicker(SkuNumPicker picker, CargoItem cargoItem,
                          int multiple, int stock, int moq,
                          int limitCount, int maxNum) {
        this.picker = picker;
        this.cargoItem = cargoItem;
        this.limitCount = limitCount;
        this.maxNum = maxNum;
        this.multiple = multiple;
        this.stock = stock;
        this.moq = moq;
    }

    @Override
    public void onChanged(int inputNum, int count) {
        // count values: 1 is a plus tap, -1 a minus tap, 2 typed input, and 0 is skipped for both
        // tips and updates.
        if (count == 1) {
            UTPage.clickSkuAdd();
            UTPage.onOfferNumChange();
        } else if (count == -1) {
            UTPage.clickSkuSubtract();
            UTPage.onOfferNumChange();
        } else if (count == 2) {
            UTPage.clickSkuInput();
            UTPage.onOfferNumChange();
        }
        Result result = validateNum(inputNum, count, multiple, limitCount, stock, moq, maxNum);
        if (count != 0 && result.eventId > 0) {// 非插件回调
            picker.showTip(cargoItem.getEventTip(result.eventId));
        }
        if (count != 0 && result.targetNum >= moq) {// 非插件回调
            // Plus and minus taps that end on the number already shown stop here. Typed input
            // always goes on, so the picker is set to the corrected number.
            if (result.targetNum == inputNum && count != 2) {
                return;
            }
            cargoItem.curNum = result.targetNum;
            picker.updateNum(result.targetNum, 0, moq);
            EasyRxBus.get(CargoItemNumChangedEvent.class).onNext(new CargoItemNumChangedEvent(cargoItem));
        }
    }

    /**
     * eventId priority comes from Math.max, so the highest code set wins; the one exception is 2,
     * which is assigned directly. For example, with multiple 3, moq 3, maxNum 20, input 10 and
     * count 2: 10 is at least moq, 10 % 3 = 1, so eventId is 3 and upTo is 12, which is within 20,
     * so the target becomes 12.
     */
    public Result validateNum(int inputNum, int count, int multiple, int limitCount, int stock, int moq, int maxNum) {
        int ret = 0;
        int target = inputNum;
        // With maxNum of zero or less, only event 6 is set and the input is returned unchanged.
        if (maxNum <= 0) {
            ret = 6;
        } else {
            if (count < 2) {// 插件
                // A tap moves the count by one step of multiple; for count 0 nothing is added.
                target += count * multiple;
            }
            if (target< moq) {
                target = moq;
                ret = 2;
            } else {
                if (limitCount > 0 && target > limitCount) {
                    ret = Math.max(5, ret);
                    // Exceeding the limit or the stock jumps the target to maxNum, not to the
                    // limit value.
                    target = maxNum;
                }
                if (stock > 0 && target > stock) {
                    ret = Math.max(4, ret);
                    target = maxNum;
                }
            }
            // 是否补全起售
            if (multiple > 0) {
                int rest = target % multiple;
                if (rest != 0) {
                    ret = Math.max(3, ret);
                    // 向上取整（如3件起售，输入10取整为12）
                    int upTo = - rest + target + multiple;
                    // 向下取整（如3件起售，输入10取整为9）
                    int downTo = - rest + target;
                    // Rounding up is used unless it would pass maxNum; for example, with maxNum
                    // 11, input 10 and multiple 3, upTo is 12, so the target drops to 9.
                    if (upTo > maxNum) {
                        target = downTo;
                    } else {
                        target = upTo;
                    }
                }
                // The reported minimum is at least one step; this changes only Result.minNum, not
                // the checks above.
                moq = Math.max(multiple, moq);
            }
        }
        Result result = new Result();
        result.eventId = ret;
        result.targetNum = target;
        result.maxNum = maxNum;
        result.minNum = moq;
        return result;
    }


    public static class Result {
        int eventId;
        int targetNum;
        int maxNum;
        int minNum;
    }

    /**
     * Inner, non-static class, so every event also holds a reference to the handler that created
     * it.
     */
    public class CargoItemNumChangedEvent {
        public CargoItem cargoItem;

        public CargoItemNumChangedEvent(CargoItem cargoItem) {
            this.cargoItem = cargoItem;
        }
    }
}
