// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): keeps named state values per key.
package mtopsdk.xstate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XState {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<String, String>();

    public static void setValue(String key, String name, String value) {
        if (value != null) {
            VALUES.put(key + "|" + name, value);
        }
    }

    public static String getValue(String key, String name) {
        return VALUES.get(key + "|" + name);
    }

    public static void removeKey(String key, String name) {
        VALUES.remove(key + "|" + name);
    }
}
