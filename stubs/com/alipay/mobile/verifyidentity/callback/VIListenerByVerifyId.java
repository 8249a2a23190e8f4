/* Stand-in for the Alipay identity check's listener (outside SDK, not fetched). */
package com.alipay.mobile.verifyidentity.callback;

import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public interface VIListenerByVerifyId {
    void onVerifyResult(String verifyId, String token, String bizName, VerifyIdentityResult result);
}
