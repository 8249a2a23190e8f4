/* Stand-in for Orange remote config listener (outside SDK, not fetched): told the group on a change. */
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean isFromCache);
}
