// Stand-in for the network channel library (outside SDK, not fetched): string helpers.
package anet.channel.util;

public class StringUtils {
    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
