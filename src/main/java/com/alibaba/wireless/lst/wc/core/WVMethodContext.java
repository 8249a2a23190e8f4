/*
 * Holds one parsed bridge request together with the page URL and the moment the object was made.
 * parse splits the request string into object, token, method and params. toMap turns the request
 * into string pairs with the elapsed milliseconds.
 */
package com.alibaba.wireless.lst.wc.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One bridge call a page made, kept until its result script comes back so the pair can be
 * tracked.
 */
public class WVMethodContext {
    public String objectName;
    public String methodName;
    public String params;
    public String token;
    public String url;
    /**
     * Set at construction, which parse does, so the cost in toMap counts from parsing.
     */
    public long startTime = System.currentTimeMillis();

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("objectName", objectName);
        map.put("methodName", methodName);
        map.put("params", params);
        map.put("url", url);
        // Measured on each toMap call, so two calls on the same context give different costs.
        map.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
        return map;
    }

    /**
     * Parses the bridge request "hybrid://Object:token/method?params"; null when it is not one.
     */
    public static WVMethodContext parse(String request) {
        if (request == null || !request.startsWith("hybrid://")) {
            return null;
        }
        String rest = request.substring("hybrid://".length());
        int colon = rest.indexOf(':');
        // The slash is looked for only after the colon, so "A/B:1/m" still gives object "A/B",
        // token "1" and method "m".
        int slash = rest.indexOf('/', colon + 1);
        // A colon at index 0 means an empty object name, and -1 means there is no colon; either
        // one rejects the request, as does a missing slash after the colon.
        if (colon <= 0 || slash < 0) {
            return null;
        }
        WVMethodContext context = new WVMethodContext();
        context.objectName = rest.substring(0, colon);
        context.token = rest.substring(colon + 1, slash);
        int query = rest.indexOf('?', slash);
        context.methodName = query < 0 ? rest.substring(slash + 1) : rest.substring(slash + 1, query);
        context.params = query < 0 ? null : android.net.Uri.decode(rest.substring(query + 1));
        return context;
    }
}
