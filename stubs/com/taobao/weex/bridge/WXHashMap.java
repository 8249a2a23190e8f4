// Stand-in for Weex's bridge map (outside engine, not fetched).
package com.taobao.weex.bridge;

import java.util.HashMap;

public class WXHashMap<K, V> extends HashMap<K, V> {
}
