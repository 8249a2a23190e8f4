/*
 * Opens a page through the app router, choosing its behaviour by argument count. With three or
 * more args, args[0] is the URL and args[1..] are also reported as a click through SpmUtil; from
 * four args on, args[3] is appended as an "spm" query parameter. With exactly two args, each entry
 * of the Map in args[1] becomes a query parameter, and "closeAfterNewPage" set to "true" also
 * calls another registered handler. With one arg, the URL is opened as it is.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.mmc.mmc_dx.utils.SpmUtil;
import com.alibaba.wireless.service.Services;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 打开页面跳转事件
 *
 */
public class DXEventHandlerOpenUrl extends DXAbsEventHandler {
    public static final long DX_EVENT_LST_OPENURL = -8053491455135314494l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return;
        }

        String url = null;
        // A non-string first argument leaves url null, so no page is opened, though the
        // three-or-more branch still reports the click.
        if (args[0] instanceof String) {
            url = (String) args[0];
        }

        if (args.length > 2) {
            List<Object> otherArgs = Arrays.asList(args).subList(1, args.length);
            if (url != null) {
                Uri uri = Uri.parse(url);
                // otherArgs starts at args[1], so index 2 here is args[3]. For example, [url, a,
                // b, "x.y"] opens url?spm=x.y.
                if (otherArgs != null && otherArgs.size() > 2) {
                    String spm = String.valueOf(otherArgs.get(2));
                    uri = uri.buildUpon().appendQueryParameter("spm",spm).build();
                }
                // The router gets TurboX's application Context, not the template's own Context.
                Services.router().to(TurboX.getAppContext(), uri);
            }

            if (otherArgs != null) {
                SpmUtil.clickEvent((List) otherArgs);
            }
        } else if (args.length == 2) {

            // A non-Map second argument or an empty URL makes a two-argument call do nothing at
            // all.
            if (args[1] instanceof Map && !TextUtils.isEmpty(url)) {
                Map<String, Object> extras = (Map<String, Object>) args[1];
                Uri.Builder uri = Uri.parse(url).buildUpon();
                if (!extras.isEmpty()) {
                    for (Map.Entry<String, Object> entry : extras.entrySet()) {
                        Object value = entry.getValue();
                        // Nested maps are written as JSON strings, and null values are skipped.
                        // For example, {a:1, b:{c:2}} appends a=1 and b={"c":2}.
                        if (value instanceof Map) {
                            uri.appendQueryParameter(entry.getKey(), JSON.toJSONString(value));
                        } else if (value != null) {
                            uri.appendQueryParameter(entry.getKey(), value.toString());
                        }
                    }
                }

                Services.router().to(TurboX.getAppContext(), uri.build());

                // Only the string "true" matches, so a Boolean true does not. The extra handler is
                // found by a fixed id and called with null args after the new page has been
                // routed.
                if (extras != null && "true".equals(extras.get("closeAfterNewPage"))) {
                    IDXEventHandler eventHandler = context.getEventHandlerWithId(3882981494769417913L);
                    if (eventHandler != null) {
                        eventHandler.handleEvent(event, null, context);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(url)) {
            Services.router().to(TurboX.getAppContext(), Uri.parse(url));
        }
    }
}
