package com.alibaba.wireless.lstretailer.deliver.activity;

import java.net.Inet4Address;
import java.net.UnknownHostException;

public class InetAddressUtils {
    public static boolean isIPv4Address(String input) {
        return isValidIp4Address(input);
    }

    /**
     * Any string that getByName resolves counts as valid, including host names, and resolving one
     * may need a network lookup.
     */
    public static boolean isValidIp4Address(final String ipv4) {
        boolean valid = false;
        try {
            if (Inet4Address.getByName(ipv4) != null) {
                valid = true;
            }
        } catch (UnknownHostException e) {
            valid = false;
        }
        return valid;
    }
}
