package com.alibaba.triver.ebiz.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.kit.api.utils.SPUtils;

/**
 * The address picker's helpers: the address it answers for a delivery address or a place, the position of a
 * device fix, the keyword history (kept in the app's preferences, per mini app), toasts and the app's details
 * settings.
 */
public class AddressUtils {
    private static final String HISTORY_KEY = "triver_address_search_history";

    /** The app's details screen in the system settings, where its location permission is given. */
    public static Intent getAppDetailSettingIntent(ChooseAddressActivity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
    }

    /** The picked delivery address as the picker answers it: the address's id, receiver, phone and place. */
    public static DeliverAddrProvider.ArriveAddressInfo getArriveAddressByDeliver(DeliverAddrInfo address) {
        DeliverAddrProvider.ArriveAddressInfo info = new DeliverAddrProvider.ArriveAddressInfo();
        info.id = address.id;
        info.fullName = address.name;
        info.mobilePhone = address.mobile;
        info.province = address.province;
        info.city = address.city;
        info.area = address.area;
        info.address = address.address;
        return info;
    }

    /** The picked place as the picker answers it: its name, city and street address. */
    public static DeliverAddrProvider.ArriveAddressInfo getArriveAddressByNear(WlcPoiNearbyInfo poi) {
        DeliverAddrProvider.ArriveAddressInfo info = new DeliverAddrProvider.ArriveAddressInfo();
        info.name = poi.name;
        info.city = poi.cityname;
        info.address = poi.address;
        return info;
    }

    public static void showToast(ChooseAddressActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** A device fix's position as the place searches take it: [lat, lon]. */
    public static double[] transform(double lat, double lon) {
        return new double[]{lat, lon};
    }

    /** The '&'-joined keywords searched before in this mini app, newest first; null when none were kept. */
    public static String getHistorySearchRecords(ChooseAddressActivity activity, Node env) {
        return SPUtils.readString(historyKey(env), null);
    }

    public static void saveHistorySearchRecords(String records, ChooseAddressActivity activity, Node env) {
        SPUtils.writeString(historyKey(env), records);
    }

    private static String historyKey(Node env) {
        return env instanceof App ? HISTORY_KEY + "_" + ((App) env).getAppId() : HISTORY_KEY;
    }
}
