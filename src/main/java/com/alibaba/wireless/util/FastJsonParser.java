/*
 * Resolves path expressions such as a.b[0].c against one wrapped JSONObject and returns the value
 * found, filtered by type in the public getters. parse splits the expression into tokens and walks
 * them one step at a time. At each step it asks the static ValueResolvers in turn to step into the
 * current object by map key, list index or array index. Each resolved prefix is cached per
 * instance in mMapExpr2Object, so later expressions sharing that prefix skip the walk up to it.
 */
package com.alibaba.wireless.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * JSON解析类
 *
 */
public class FastJsonParser {

    private JSONObject mJSONObject;

    public FastJsonParser(JSONObject mJSONObject) {
        this.mJSONObject = mJSONObject;
    }

    /**
     * Returns null both when the path is missing and when the value there is not a String; numbers
     * are not converted to text.
     */
    public String getString(String expr) {
        Object obj = parse(expr);
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * Only an Integer value comes back. A missing path, a Long, a numeric String or any other type
     * gives 0, which cannot be told apart from a stored 0.
     */
    public int getInt(String expr) {
        Object obj = parse(expr);
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        return 0;
    }

    public JSONObject getJSONObject(String expr) {
        Object obj = parse(expr);
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        return null;
    }

    public JSONArray getJSONArray(String expr) {
        Object obj = parse(expr);
        if (obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        return null;
    }

    /**
     * An empty or null expression returns the wrapped object itself.
     */
    private Object parse(String expr) {
        if (TextUtils.isEmpty(expr)) {
            return mJSONObject;
        }

        // Space, dot and both brackets are all separators and are dropped, so a.b[0] and a b 0
        // yield the same tokens a, b, 0.
        StringTokenizer tok = new StringTokenizer(expr, DELIMITER, false);
        Object curObject = mJSONObject;
        // builder holds the normalized prefix, with tokens joined by dots (a, then a.b, then
        // a.b.0), and serves as the cache key for each step.
        StringBuilder builder = new StringBuilder();
        while (tok.hasMoreTokens()) {
            String expression = tok.nextToken();
            builder.append(expression);
            if (mMapExpr2Object.containsKey(builder.toString())) {
                curObject = mMapExpr2Object.get(builder.toString());
            } else {
                curObject = getValue(curObject, expression);
                // A null step ends the walk and is not cached, so a missing key is looked up again
                // on the next call.
                if (curObject == null) {
                    return curObject;
                }
                // Cached entries are never removed, so a path that hits the cache returns the
                // object found at first lookup even if the JSONObject has changed since.
                mMapExpr2Object.put(builder.toString(), curObject);
            }
            builder.append('.');
        }

        return curObject;
    }

    /**
     * The token this returns the current object unchanged. Otherwise the first resolver whose
     * canResolve accepts obj decides. A value no resolver accepts, such as a String, ends the path
     * with null.
     */
    private static Object getValue(Object obj, String expression) {
        if (obj == null) {
            return null;
        }
        if (TextUtils.isEmpty(expression)) {
            return null;
        }

        if (expression.equals("this")) {
            return obj;
        }

        Class cls = obj.getClass();
        for (int i=0; i<sValueResolvers.length; i++) {
            if (sValueResolvers[i].canResolve(obj, cls, expression)) {
                return sValueResolvers[i].resolve(obj, cls, expression);
            }
        }

        return null;
    }

    /**
     * Maps each normalized prefix to the object it resolved to. It belongs to this parser instance
     * alone.
     */
    private HashMap<String, Object> mMapExpr2Object = new HashMap<String, Object>();

    private interface ValueResolver {
        boolean canResolve(Object obj, Class<?> cls, String expr);
        Object resolve(Object obj, Class<?> cls, String expr);
    }

    private static class MapValueResolver implements ValueResolver {

        @Override
        public boolean canResolve(Object obj, Class<?> cls, String expr) {
            if (obj instanceof Map) {
                return true;
            }
            return false;
        }

        @Override
        public Object resolve(Object obj, Class<?> cls, String expr) {
            Map m = (Map) obj;
            return m.get(expr);
        }
    }

    private static class ListValueResolver implements ValueResolver {

        @Override
        public boolean canResolve(Object obj, Class<?> cls, String expr) {
            if (obj instanceof List) {
                return true;
            }
            return false;
        }

        @Override
        public Object resolve(Object obj, Class<?> cls, String expr) {
            try {
                List l = (List) obj;
                // A non-numeric or out-of-range index is caught, printed and turned into null.
                return l.get(Integer.parseInt(expr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private static class ArrayValueResolver implements ValueResolver {

        @Override
        public boolean canResolve(Object obj, Class<?> cls, String expr) {
            return cls.isArray();
        }

        @Override
        public Object resolve(Object obj, Class<?> cls, String expr) {
            try {
                return Array.get(obj, Integer.parseInt(expr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The first matching resolver wins. A fastjson JSONObject is a Map and a JSONArray is a List,
     * so the first two resolvers handle them.
     */
    private static final ValueResolver[] sValueResolvers = {
        new MapValueResolver(),
        new ListValueResolver(),
        new ArrayValueResolver()
    };

    private static final String DELIMITER = " .[]";

}
