/*
 * Computes MD5 digests of byte arrays, returned either as concatenated decimal byte values or as
 * Base64 text.
 */
package com.alibaba.wireless.util.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String getMD5(final byte[] source) {
        String s = null;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();
            s = getString(tmp);
        } catch (Exception e) {
            // Falls back to the input length as text, e.g. "5" for a five-byte array.
            return String.valueOf(source.length);
        }
        return s;
    }

    private static String getString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Each signed byte is appended in decimal with no separator, e.g. bytes {-1, 16}
            // become "-116".
            sb.append(data[i]);
        }
        return sb.toString();
    }


    public static String getMD5ByBase64(byte[] data) {
        String ds = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);

            byte[] d = messageDigest.digest();
            // The 16-byte digest yields 24 Base64 characters without line breaks. Null is returned
            // if MD5 is unavailable.
            ds = Base64.encodeToString(d, 0, d.length, Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException e) {

        }


        return ds;
    }
}
