// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): string helpers.
package mtopsdk.common.util;

public class StringUtils {
    public static String concatStr(String a, String b) {
        return a + "$" + b;
    }
}
