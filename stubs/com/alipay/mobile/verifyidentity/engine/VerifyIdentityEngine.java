/* Stand-in for the Alipay identity check (outside SDK, not fetched; no Alipay here): every check answers not verified (1003, cancelled). */
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public class VerifyIdentityEngine {
    private static final VerifyIdentityEngine INSTANCE = new VerifyIdentityEngine();

    public static VerifyIdentityEngine getInstance(Context context) {
        return INSTANCE;
    }

    public void startVerifyByVerifyId(String verifyId, String token, String bizName, Bundle extras,
                                      VIListenerByVerifyId listener) {
        if (listener != null) {
            listener.onVerifyResult(verifyId, token, bizName, new VerifyIdentityResult("1003", "user cancelled"));
        }
    }
}
