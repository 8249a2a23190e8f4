/*
 * Bridge action that hands a phone number to the system dialer through an ACTION_DIAL intent,
 * which only shows the number and places no call, so no call permission is used.
 */
package com.alibaba.ariver.extension;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

/** makePhoneCall: opens the dialer with the number filled in; the user places the call. */
public class MakePhoneCallBridgeExtension implements BridgeExtension {

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public BridgeResponse makePhoneCall(@BindingParam("number") String number, @BindingApiContext ApiContext apiContext) {
        // Both null and "" are rejected before any intent is built.
        if (TextUtils.isEmpty(number)) {
            return BridgeResponse.INVALID_PARAM;
        }
        // The number goes into the tel: URI as given, without trimming or checking its characters.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from the application context, which is not an Activity, needs a new
        // task; without this flag startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        apiContext.getAppContext().startActivity(intent);
        return BridgeResponse.SUCCESS;
    }

    @Override
    public Permission permit() {
        return null;
    }
}
