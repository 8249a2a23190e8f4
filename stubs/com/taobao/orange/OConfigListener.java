/* Stand-in for Orange remote config listener (outside SDK, not fetched): told the group and its configs on a change. */
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> configs);
}
