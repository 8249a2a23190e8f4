/*
 * Copies a text argument to the system clipboard as plain text. It shows a short toast on success,
 * or a different optional toast when the copy throws.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.wireless.mmc.mmc_dx.utils.Toasts;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * 点击复制事件
 *
 */
public class DXEventHandlerCopyText extends DXAbsEventHandler {
    public static final long DX_EVENT_COPY_TEXT = 7532476064482811112L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return;
        }

        // args[0] is the text to copy and args[1], if present, is the success tip. Both must be strings,
        // because these casts sit outside the try.
        String text = (String) args[0];
        String tip = args.length > 1 ? (String) args[1] : null;
        String failTip = null;
        if (args.length > 2) {
            // args[2], when present, is the toast text shown only if copying fails.
            failTip = (String) args[2];
        }


        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The text serves both as the clip's user-visible label and as its content.
            ClipData clipData = ClipData.newPlainText(text, text);
            clipboardManager.setPrimaryClip(clipData);
            if (tip != null) {
                Toasts.makeText(context.getContext(), tip, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("dinamic", "failed to copy", e);
            if (failTip != null) {
                Toasts.makeText(context.getContext(), failTip, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
