/*
 * Keeps one CargoState per cart kind in a static map and creates it on first request, so
 * getInstance never returns null. Clearing empties the checked ids of every stored state. Removal
 * drops one kind's state, so the next getInstance for that kind starts fresh with no ids and no
 * totals.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.wireless.lst.page.cargo.CargoPresenter;

import java.util.HashMap;
import java.util.Map;

public class CargoStateWrapper {
    private static HashMap<CargoPresenter.CargoWayEnum,CargoState> hashMap=new HashMap<>();

    /**
     * A null cargoWay is a valid HashMap key and gets a state of its own.
     */
    public static CargoState getInstance(CargoPresenter.CargoWayEnum cargoWay){
        if ( hashMap==null){
            hashMap=new  HashMap<>();
        }

        if ( !hashMap.containsKey(cargoWay)){
            hashMap.put(cargoWay,new  CargoState());
        }
        return  hashMap.get(cargoWay);
    }

    /**
     * Clears checked ids in every state (and in the live cart's states), but keeps the state objects and their totals.
     */
    public static void clearCargoState(){
        if ( hashMap!=null){
            for (Map.Entry<CargoPresenter.CargoWayEnum, CargoState> entry : hashMap.entrySet()){
                entry.getValue().clearCartIds();
            }
        }
        com.alibaba.wireless.lst.page.newcargo.data.CargoStateWrapper.clearCargoState();

    }

    public static void removeCargoState(CargoPresenter.CargoWayEnum cargoWay){
        if ( hashMap!=null){
            if ( hashMap.containsKey(cargoWay)){
                hashMap.remove(cargoWay);
            }
        }

    }
}
