/*
 * Maps an isFlexCargo string to one of three fixed names; null or any unmatched value gives the
 * last.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.text.TextUtils;

public class CargoTrackerHelper {
    public static String getCargoTrackerSpmC(String isFlexCargo){
        if(TextUtils.equals("2274485302", isFlexCargo)){
            return "lstwarehouse";
        } else if(TextUtils.equals("1", isFlexCargo)){
            return "remotecloudsuppler";
        }
        return "localcloudsuppler";
    }
}
