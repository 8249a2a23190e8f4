/*
 * Keeps one CargoState for each cargo way type in a static map. Each state is created on first
 * request and shared by every caller for that type until it is removed.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.wireless.lst.page.newcargo.NewCargoPresenter;

import java.util.HashMap;
import java.util.Map;

public class CargoStateWrapper {


    private static HashMap<NewCargoPresenter.CargoWayTypeEnum, CargoState> hashMap = new HashMap<>();

    /**
     * Creates and stores a new CargoState the first time a type is asked for. Later calls return
     * the same instance.
     */
    public static CargoState getInstance(NewCargoPresenter.CargoWayTypeEnum cargoWayTypeEnum){
        if(hashMap == null){
            hashMap = new HashMap<>();
        }
        if(!hashMap.containsKey(cargoWayTypeEnum)){
            hashMap.put(cargoWayTypeEnum, new CargoState());
        }
        return hashMap.get(cargoWayTypeEnum);
    }

    /**
     * Clears only the checked ids of each stored state. The unchecked ids, totals and map entries
     * stay.
     */
    public static void clearCargoState(){
        if(hashMap != null){
            for(Map.Entry<NewCargoPresenter.CargoWayTypeEnum, CargoState> entry : hashMap.entrySet()){
                entry.getValue().clearCheckedCartIds();
            }
        }
    }

    /**
     * Drops the entry, so the next getInstance for that type starts from a fresh state.
     */
    public static void removeCargoState(NewCargoPresenter.CargoWayTypeEnum cargoWayTypeEnum){
        if(hashMap != null ){
            if(hashMap.containsKey(cargoWayTypeEnum)){
                hashMap.remove(cargoWayTypeEnum);
            }
        }
    }

}
