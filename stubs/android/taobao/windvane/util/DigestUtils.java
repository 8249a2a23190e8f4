// Stand-in for WindVane's digest helper (outside SDK, not fetched): MD5 as lower-case hex.
package android.taobao.windvane.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtils {
    public static String md5ToHex(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
