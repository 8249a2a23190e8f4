/*
 * Computes MD5 digests of byte arrays and strings. Results come as raw bytes, Base64 without line
 * wraps, or a string via HexStringUtil. String helpers encode text as UTF-8 unless another charset
 * is given, and they log and return null on failure instead of throwing.
 */
package com.alibaba.wireless.lstretailer.jsbridge.media;

import android.text.TextUtils;
import android.util.Base64;

import com.taobao.tao.log.TLog;

import java.security.MessageDigest;

/**
 * MD5工具
 *
 */
public class MD5Util {
    private static final int READ_BUFFER_SIZE = 1024;
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String TAG = "MD5Util";

    // MD5算法名
    public static final String ALGORIGTHM_MD5 = "MD5";

    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Returns a fresh MessageDigest on each call; a missing MD5 provider surfaces as an unchecked
     * RuntimeException.
     */
    public static MessageDigest getMD5Digest() {
        try {
            return MessageDigest.getInstance(ALGORIGTHM_MD5);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取二进制数据的MD5校验值
     */
    public static byte[] getMD5Byte(byte[] data) {
        MessageDigest digest = getMD5Digest();
        digest.update(data);
        return digest.digest();
    }

    /**
     * 计算字符串的MD5校验值
     */
    public static byte[] getMD5Byte(String s, String chartset) {
        // A null or empty string returns null before hashing, whereas getMD5String of an empty
        // string still hashes the empty byte array. A null or empty charset falls back to UTF-8.
        if (TextUtils.isEmpty(s)){
            return null;
        }else {
            chartset = (TextUtils.isEmpty(chartset) ? DEFAULT_CHARSET
                    : chartset);
        }

        try {
            return getMD5Byte(s.getBytes(chartset));
        } catch (Throwable e) {
           TLog.loge(TAG,"getMD5Byte",e.getMessage(),e);
        }
        return null;
    }

    public static byte[] getMD5Byte(String s) {
        return getMD5Byte(s, DEFAULT_CHARSET);
    }

    /**
     * 输入一个字符串得到md5base64的摘要信息
     */
    public static String getMD5Base64(String s) {
        try {
            // NO_WRAP keeps the output on one line. A null s throws inside the try, so it is
            // logged and yields null.
            return Base64.encodeToString(getMD5Byte(s.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Throwable e) {
            TLog.loge(TAG,"getMD5Base64",e.getMessage(),e);
        }
        return null;
    }

    public static String getMD5String(String s) {
        try {
            return HexStringUtil.bytesToHexString(getMD5Byte(s.getBytes("UTF-8")));
        } catch (Throwable e) {
            TLog.loge(TAG,"getMD5String",e.getMessage(),e);
        }
        return null;
    }
}
