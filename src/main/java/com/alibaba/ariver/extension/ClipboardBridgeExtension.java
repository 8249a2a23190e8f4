/*
 * Bridge actions that copy plain text between a page and the system clipboard. Each action reaches
 * ClipboardManager through the app context via clipboard(). setClipboard replaces the primary clip
 * with one text item, and getClipboard reads only the clip's first item.
 */
package com.alibaba.ariver.extension;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

/** setClipboard / getClipboard: the system clipboard's plain text. */
public class ClipboardBridgeExtension implements BridgeExtension {

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public BridgeResponse setClipboard(@BindingParam("text") String text, @BindingApiContext ApiContext apiContext) {
        // Only a missing text is rejected; an empty string passes and is stored.
        if (text == null) {
            return BridgeResponse.INVALID_PARAM;
        }
        // "text" is the clip's label, not its content.
        clipboard(apiContext).setPrimaryClip(ClipData.newPlainText("text", text));
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public JSONObject getClipboard(@BindingApiContext ApiContext apiContext) {
        ClipData clip = clipboard(apiContext).getPrimaryClip();
        // No clip, no items, or a first item that holds no text (getText gives null for a URI or
        // intent item) all become null here.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        JSONObject result = new JSONObject();
        // A null text is answered as "", so an empty clipboard and an empty text look the same to
        // the caller.
        result.put("text", text == null ? "" : text.toString());
        return result;
    }

    private static ClipboardManager clipboard(ApiContext apiContext) {
        return (ClipboardManager) apiContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public Permission permit() {
        return null;
    }
}
