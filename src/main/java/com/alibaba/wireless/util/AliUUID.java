/*
 * Derives a device identifier as the lowercase hex MD5 of the trimmed MAC, IMEI and IMSI joined
 * together. The first call gathers these values and caches them in a singleton. Later calls reuse
 * the cached values but recompute the digest each time.
 */
package com.alibaba.wireless.util;

import android.content.Context;

import com.alibaba.wireless.core.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AliUUID {
    private static AliUUID instance = null;
    private String mMac;
    private String mImei;
    private String mImsi;

    private AliUUID(String mMac, String mImei, String mImsi) {
        this.mMac = mMac;
        this.mImei = mImei;
        this.mImsi = mImsi;
    }

    public static final synchronized String getDeviceUUID(Context context) {
        if (instance == null) {
            // The MAC is read outside the try. IMEI or IMSI failures are logged and left null,
            // which later counts as an empty string.
            String mac = PhoneInfo.getLocalMacAddress(context);
            String imei = null;
            String imsi = null;
            try{
                imei = PhoneInfo.getImei(context);
                imsi = PhoneInfo.getImsi(context);
            }catch (Exception e){
                Log.e("AliUUID",e.getMessage());
            }

            instance = new AliUUID(mac, imei, imsi);
        }

        return instance.toString();
    }

    @Override
    public String toString() {
        MessageDigest digester = getMD5();
        if (digester == null) {
            // If MD5 is unavailable, the identifier is an empty string.
            return "";
        }

        // Uses the platform default charset to get the bytes.
        digester.update(getOriginString().getBytes());
        byte[] bytes = digester.digest();

        StringBuffer oneself = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two hex digits, zero-padded (0x0a gives "0a"), so a 16-byte MD5
            // yields 32 characters.
            int v = bytes[i] & 0XFF;
            if (v < 16) {
                oneself.append('0');
            }
            oneself.append(Integer.toHexString(v));
        }

        return oneself.toString();
    }


    private String getOriginString() {
        StringBuffer origin = new StringBuffer();

        // Nulls become empty strings, and the trimmed values are written back into the fields.
        mMac = (mMac == null ? "" : mMac.trim());
        mImei = (mImei == null ? "" : mImei.trim());
        mImsi = (mImsi == null ? "" : mImsi.trim());

        origin.append(mMac);
        origin.append(mImei);
        origin.append(mImsi);

        return origin.toString();
    }

    private MessageDigest getMD5() {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            digester = null;
        }
        return digester;
    }


}
