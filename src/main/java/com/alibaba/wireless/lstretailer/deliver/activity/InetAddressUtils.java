/*
 * Tells whether a string is a dotted-decimal IPv4 address.
 */
package com.alibaba.wireless.lstretailer.deliver.activity;

import java.net.Inet4Address;
import java.net.UnknownHostException;

public class InetAddressUtils {
    public static boolean isIPv4Address(String input) {
        return isValidIp4Address(input);
    }

    /**
     * Only dotted-decimal IPv4 literals count as valid; they are parsed without a network lookup.
     */
    public static boolean isValidIp4Address(final String ipv4) {
        boolean valid = false;
        if (ipv4 == null || !ipv4.matches("((25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)")) {
            return false;
        }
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
