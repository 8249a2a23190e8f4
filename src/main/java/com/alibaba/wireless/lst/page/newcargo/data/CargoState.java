/*
 * Holds the checked and unchecked cart ids for one cart, plus its total price and count.
 * CargoStateWrapper keeps one instance per way type. The id lists are turned into CheckItemData
 * entries for cart actions. The getters return the live lists, so anything a caller does to them
 * changes this state.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CargoState {
    private static final String TAG = "CargoState";
    private List<String> checkedCartIds = new ArrayList<String>();
    private List<String> uncheckedCartIds = new ArrayList<>();
    public BigDecimal totalPrice;
    public int totalCount;

    /**
     * Adds cartId only if an equal id is not already checked, found by a linear scan. Returns this
     * so that calls can be chained. Example: with [a], adding a and then b gives [a, b].
     */
    public synchronized CargoState addCartId(String cartId){
        boolean selected = false;
        for(String id: checkedCartIds){
            if(id.equals(cartId)){
                selected = true;
                break;
            }
        }
        if(!selected) {
            Log.d(TAG, "add cart id:" + cartId);
            checkedCartIds.add(cartId);
        }
        return this;
    }

    /**
     * Clears only the checked list and leaves the unchecked list as it is.
     */
    public void clearCheckedCartIds(){
        if(checkedCartIds != null){
            checkedCartIds.clear();
        }
    }

    public void clearUnCheckedCartIds(){
        if(uncheckedCartIds != null){
            uncheckedCartIds.clear();
        }
    }

    public synchronized List<String> getCheckedCartIds(){
        return checkedCartIds;
    }

    public synchronized List<String> getUnCheckedCartIds(){
        // The empty fallback list is not stored back into the field.
        return uncheckedCartIds != null ? uncheckedCartIds : new ArrayList<>();
    }

    /**
     * Removes the first equal id. An id that is absent changes nothing.
     */
    public synchronized void removeCheckedCartId(String cartId){
        this.checkedCartIds.remove(cartId);
        Log.d(TAG, "remove cartId:" + cartId);
    }

    public void setTotalData(int count, BigDecimal price){
        this.totalPrice = price;
        this.totalCount = count;
    }

    public void setCheckedCartIds(List<String> ids){
        // Stores the caller's own list, so later changes to that list show up here.
        this.checkedCartIds = ids;
        Log.d(TAG, "set cart ids:" + JSON.toJSONString(ids));
    }

    public synchronized void setUnCheckedCartIds(List<String> ids){
        this.uncheckedCartIds = ids;
    }

    /**
     * Checked ids come first with true, then unchecked ids with false. Example: checked [a, b] and
     * unchecked [c] give (a,true), (b,true), (c,false).
     */
    public synchronized List<CargoActionData.CheckItemData> getAllCheckActionData(){
        List<CargoActionData.CheckItemData> updateItems = new ArrayList<>();
        if(checkedCartIds != null) {
            for (String cartId : checkedCartIds) {
                updateItems.add(new CargoActionData.CheckItemData(cartId, true));
            }
        }
        if(uncheckedCartIds != null) {
            for (String cartId : uncheckedCartIds) {
                updateItems.add(new CargoActionData.CheckItemData(cartId, false));
            }
        }
        return updateItems;
    }

    public synchronized List<CargoActionData.CheckItemData> getUncheckedCargoActionData(){
        List<CargoActionData.CheckItemData> updateItems = new ArrayList<>();
        if(uncheckedCartIds != null) {
            for (String cartId : uncheckedCartIds) {
                updateItems.add(new CargoActionData.CheckItemData(cartId, false));
            }
        }
        return updateItems;
    }

    public boolean hasCheckedId(){
        return !Utils.isEmpty(this.checkedCartIds);
    }
}
