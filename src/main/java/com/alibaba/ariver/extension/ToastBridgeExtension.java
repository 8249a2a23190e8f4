/*
 * Bridge actions that keep at most one toast from this extension alive. mToast holds the last
 * toast shown, showToast cancels it before making a new one, and hideToast cancels and forgets it.
 */
package com.alibaba.ariver.extension;

import android.widget.Toast;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

/** showToast / hideToast: a system toast with the given content; a duration over 2000 ms shows it long. */
public class ToastBridgeExtension implements BridgeExtension {
    /**
     * Null before the first showToast and after each hideToast; a toast that simply timed out
     * stays referenced here.
     */
    private Toast mToast;

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public BridgeResponse showToast(@BindingParam("content") String content,
                                    @BindingParam(value = "duration", intDefault = 2000) int duration,
                                    @BindingApiContext ApiContext apiContext) {
        // Cancelling first keeps successive calls from queueing their toasts one behind another.
        hideToast();
        // duration only picks the length: 2000, which is also the default when absent, gives
        // LENGTH_SHORT, and 2001 gives LENGTH_LONG. A null content is shown as empty text.
        mToast = Toast.makeText(apiContext.getAppContext(), content == null ? "" : content,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public BridgeResponse hideToast() {
        if (mToast != null) {
            mToast.cancel();
            // Cleared so that a second hideToast does nothing.
            mToast = null;
        }
        return BridgeResponse.SUCCESS;
    }

    @Override
    public Permission permit() {
        return null;
    }
}
