/* Stand-in for the share panel's listener (outside SDK, not fetched). */
package com.ut.share.business;

import java.util.Map;

public interface ShareBusinessListener {
    void onShare(ShareContent content, ShareTargetType target);

    void onFinished(Map<String, String> result);
}
