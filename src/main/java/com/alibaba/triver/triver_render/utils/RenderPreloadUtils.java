/*
 * Keeps a preloaded web view in step with the page about to load in it. The hash sync runs script
 * in the view that sets window.location.hash to the target URL's fragment, after escaping it for a
 * double-quoted JavaScript string. The index-script step picks one of two paths. A view that has
 * already run the index script only gets a bridge-ready event dispatched. Any other view gets a
 * script tag injected to fetch the script. Either path logs a performance stage through the
 * tracker proxy.
 */
package com.alibaba.triver.triver_render.utils;

import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_render.render.WMLWebView;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class RenderPreloadUtils {

    public static void updatePreloadWebViewUrlHash(LoadParams loadParams, WMLWebView preloadedWebView) {
        if (preloadedWebView == null) {
            return;
        }
        try {
            // The target's fragment is read raw, still percent-encoded, while the preloaded view's
            // fragment below is read decoded.
            String fragment = new URL(loadParams.url).toURI().getRawFragment();
            String preHash = new URL(preloadedWebView.getUrl()).toURI().getFragment();
            // When both fragments are absent or equal, no script is run. A malformed URL in either
            // ends in the catch blocks, leaving the hash unchanged.
            if (preHash == null ? fragment == null : preHash.equals(fragment)) {
                return;
            }
            // A missing target fragment becomes an empty string, so the script clears the hash
            // rather than writing "null".
            preloadedWebView.evaluateJavascript("window.location.hash = \"" + escapeJsString(fragment == null ? "" : fragment) + "\";");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void requestIndexJsResourceToPreloadWebView(WMLWebView preloadedWebView) {
        if (preloadedWebView == null) {
            return;
        }
        // Only the TR subtype can report that the index script already ran. Every other view type
        // always takes the injection path.
        if (preloadedWebView instanceof WMLTRWebView && ((WMLTRWebView)preloadedWebView).isPreExeIndexJs()) {
            requestAlipayReady(preloadedWebView);
        } else {
            preloadedWebView.evaluateJavascript("var newscript = document.createElement(\"script\");\nnewscript.src=\"https://hybrid.miniapp.taobao.com/index.js\";\ndocument.body.appendChild(newscript);\n");
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render","start request index Js code");
        }
    }

    private static void requestAlipayReady(WMLWebView preloadedWebView) {
        if (preloadedWebView == null) {
            return;
        }
        preloadedWebView.evaluateJavascript(getAliPayJsBridgeReadyEventJsCode());
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render","index js already exe, request aliPayReady");
    }

    /**
     * The script builds a plain 'Events' event that neither bubbles nor can be cancelled ('!1' is
     * false), then dispatches it on document.
     */
    private static String getAliPayJsBridgeReadyEventJsCode(){
            return "\n" +
                "(function() {\n" +
                "    console.log(\"load AlipayJSBridge dispatchEvent AlipayJSBridgeReady start\")\n" +
                "\tvar l = document.createEvent('Events');\n" +
                "\tl.initEvent('AlipayJSBridgeReady', !1, !1);\n" +
                "\tdocument.dispatchEvent(l);\n" +
                "\tconsole.log(\"load AlipayJSBridge dispatchEvent AlipayJSBridgeReady end\")\n" +
                "})()";
    }
}
