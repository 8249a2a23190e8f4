/*
 * Checks and applies quantity changes from a SkuNumPicker for one cart row. setPicker must run
 * first to bind the picker, the row and the limits. onChanged then logs the change, runs
 * validateNum and shows a tip for any event. When the corrected count differs or was typed, it
 * writes that count to the row and picker and posts a CargoItemNumChangedEvent on EasyRxBus.
 */
package com.alibaba.wireless.lst.page.newcargo;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTPage;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;
import com.alibaba.wireless.widget.SkuNumPicker;

public class CargoNumPickerHandler implements SkuNumPicker.OnNumChanged {
    private final static String TAG = "CARGONUMPICKER";

    SkuNumPicker picker;
    private int multiple;
    private int stock;
    private int maxNum;
    private int moq;
    private int limitCount;
    private CargoItem cargoItem;

    public void setPicker(SkuNumPicker picker, CargoItem cargoItem,
                          int multiple, int stock, int moq, int limitCount, int maxNum) {
        this.picker = picker;
        this.cargoItem = cargoItem;
        this.limitCount = limitCount;
        this.maxNum = maxNum;
        this.multiple = multiple;
        this.stock = stock;
        this.moq = moq;
    }
    // 数量有效性验证
    @Override
    public void onChanged(int curNum, int changeType) {
        if (changeType == 1) {
            UTPage.clickSkuAdd();
            UTPage.onOfferNumChange();
        } else if (changeType == -1) {
            UTPage.clickSkuSubtract();
            UTPage.onOfferNumChange();
        } else if (changeType == 2) {
            UTPage.clickSkuInput();
            UTPage.onOfferNumChange();
        }
        // changeType 0 neither shows a tip nor changes the count; it only recomputes.
        Result result = validateNum(curNum, changeType, multiple, limitCount, stock, moq, maxNum);
        // 只对值改变做自动校验，否则在未改变值之前提示错误
        if (changeType != 0 && result.eventId > 0) {
            picker.showTip(cargoItem.getEventTip(result.eventId));
        }
        // Typed input (2) is applied even when validation leaves it unchanged; a target below the
        // moq field is never applied.
        if (changeType != 0 && result.targetNum >= moq && (result.targetNum != curNum || changeType == 2)) {
            cargoItem.setCurNum(result.targetNum);
            picker.updateNum(result.targetNum, 0, moq);
            EasyRxBus.get(CargoItemNumChangedEvent.class).onNext(new CargoItemNumChangedEvent(cargoItem));
        }
    }

    // 校验数量，返回修正后的数量和对应事件
    public static Result validateNum(int curNum, int changeType, int multiple, int siglimit, int siginventory, int moq, int maxNum) {
        // A minimum, limit or stock breach sets its own event code; rounding to multiple later
        // raises the code to at least 3, so 2 becomes 3 but 4 and 5 remain.
        int targetNum = curNum;
        int eventId = 0;
        // When maxNum is 0 or less, event 6 is returned with curNum unchanged and not stepped.
        if(maxNum <= 0) {
            // 没有可购买数量
            Result result = new Result();
            result.eventId = 6;
            result.targetNum = targetNum;
            result.maxNum = maxNum;
            result.minNum = moq;
            return result;
        }
        // Steps move by multiple: curNum 6, changeType 1, multiple 3 gives 9; changeType 0 keeps
        // 6; typed input keeps curNum.
        if (changeType < 2) {
            targetNum = changeType * multiple + curNum;
        }
        // 数量不满足最小值
        if (targetNum < moq) {
            eventId = 2;
            targetNum = moq;
        } else if (siglimit > 0 && targetNum > siglimit) { // 超出限购数量
            eventId = Math.max(5, 0);
            targetNum = maxNum;
        } else if (siginventory > 0 && targetNum > siginventory) { // 超出库存
            eventId = Math.max(4, 0);
            targetNum = maxNum;
        }
        // 不超过最大可购买数量
        if(targetNum > maxNum){
            targetNum = maxNum;
        }
        // Rounds up to the next multiple unless that exceeds maxNum, then rounds down: typed 7,
        // multiple 3, maxNum 20 gives 9 with event 3, and with maxNum 8 gives 6. The reported
        // minimum becomes at least multiple.
        if (multiple > 0) {
            // 数量不满足递增单位
            int yu = targetNum % multiple;
            if (yu != 0) {
                eventId = Math.max(3, eventId);
                int newTargetNum = targetNum + (multiple - yu);
                if (newTargetNum > maxNum) {
                    // 不满多一个，向下取整
                    newTargetNum = targetNum - yu;
                }
                targetNum = newTargetNum;
            }
            moq = Math.max(multiple, moq);
        }
        Result result = new Result();
        result.eventId = eventId;
        result.targetNum = targetNum;
        result.maxNum = maxNum;
        result.minNum = moq;
        return result;
    }


    /**
     * eventId 0 means no correction; minNum and maxNum report the limits used.
     */
    public static class Result {
        public int eventId;
        public int targetNum;
        public int minNum;
        public int maxNum;
    }

    /**
     * Posted after a row's count is set, carrying that row.
     */
    public static class CargoItemNumChangedEvent {
        public CargoItem cargoItem;

        public CargoItemNumChangedEvent(CargoItem cargoItem) {
            this.cargoItem = cargoItem;
        }
    }
}
