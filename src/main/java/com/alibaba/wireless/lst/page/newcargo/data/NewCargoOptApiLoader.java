/*
 * Requests cargo data through the network service's CalCargoApi proxy and returns the response as
 * an Rx Observable for the caller to subscribe to.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.service.Services;

import rx.Observable;

public class NewCargoOptApiLoader {

    public static Observable<CalCargoResponse> request(String cargoType, String scene, CargoActionData cargoActionData) {
        String jsonData = null;
        // Without action data the API receives null, not an empty JSON string.
        if (cargoActionData != null) {
            jsonData = JSON.toJSONString(cargoActionData);
        }
        return Services.net().api(CalCargoApi.class).requestCargo(cargoType, scene, jsonData);
    }


    public static Observable<CalCargoResponse> request(String cargoType, String scene) {
        return request(cargoType, scene, null);
    }

}
