package com.alibaba.triver.ebiz.utils;

import android.os.Bundle;

/**
 * Stand-in for the Triver host's delivery address lookup (outside host program, not fetched): the address
 * service near a location is not rebuilt, so a lookup answers that no address was found.
 */
public class DeliverAddrProvider {
    private static DeliverAddrProvider sInstance;
    private OnNearByDeliverAddrListener mListener;

    public static class ArriveAddressInfo implements java.io.Serializable {
        public String name;
        public String id;
        public String fullName;
        public String mobilePhone;
        public String province;
        public String city;
        public String area;
        public String address;
    }

    public interface OnNearByDeliverAddrListener {
        void onNearByAddress(ArriveAddressInfo info, String state, String message);
    }

    public static synchronized DeliverAddrProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DeliverAddrProvider();
        }
        return sInstance;
    }

    public void setOnNearByDeliverAddressListener(OnNearByDeliverAddrListener listener) {
        mListener = listener;
    }

    public void getNearByDeliverAddress(String appId, Bundle startParams, double lon, double lat, String cityCode, String bizFrom) {
        if (mListener != null) {
            mListener.onNearByAddress(null, "NO_ADDRESS", "no delivery address near this place");
        }
    }

    public synchronized void release() {
        mListener = null;
        sInstance = null;
    }
}
