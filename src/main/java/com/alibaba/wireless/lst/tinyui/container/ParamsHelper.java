/*
 * Reads a page's script path and data from either an Intent or fragment arguments, and writes
 * fragment arguments with toBundle, which the Bundle readers read back under the same two keys.
 * The data readers give an empty JSONObject rather than null when nothing usable was given.
 * invokeResultClosure carries a finished page's result, rebuilt from typed extras, to a script
 * closure.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.tinyui.TinyUI;

/**
 * How a TinyUI page gets its script path and data: from the intent (the router URL's path, e.g.
 * router://tinyui/refund/list/index -> "refund/list/index", or the "path" extra; data from the
 * tiny_ui_intent_extra_key JSON and the URL's query) or from fragment arguments.
 */
public class ParamsHelper {
    private static final String ARG_PATH = "tiny_ui_path";
    private static final String ARG_DATA = TinyUI.KEY_TINY_UI_INTENT_EXTRA;

    public static String getTinyPath(Intent intent) {
        if (intent == null) {
            return null;
        }
        // The "path" extra wins; the URI path is used only when that extra is null or empty.
        String path = intent.getStringExtra("path");
        Uri uri = intent.getData();
        if (TextUtils.isEmpty(path) && uri != null && uri.getPath() != null) {
            path = uri.getPath();
            // Strips every leading slash, so "//refund/list" becomes "refund/list".
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
        }
        return path;
    }

    public static JSONObject getTinyData(Intent intent) {
        JSONObject data = new JSONObject();
        if (intent == null) {
            return data;
        }
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            // Query values go in as strings and before the extra, so a key in both takes the
            // extra's value: ?id=1 with the extra {"id":2} gives id 2.
            for (String name : uri.getQueryParameterNames()) {
                data.put(name, uri.getQueryParameter(name));
            }
        }
        String extra = intent.getStringExtra(ARG_DATA);
        if (!TextUtils.isEmpty(extra)) {
            try {
                // Text that does not parse leaves the query values as they are.
                data.putAll(JSON.parseObject(extra));
            } catch (Exception ignore) {
                // keeps what the URL gave
            }
        }
        return data;
    }

    public static Bundle toBundle(String path, JSONObject data) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PATH, path);
        if (data != null) {
            bundle.putString(ARG_DATA, data.toJSONString());
        }
        return bundle;
    }

    public static String getTinyPath(Bundle args) {
        return args == null ? null : args.getString(ARG_PATH);
    }

    public static JSONObject getTinyData(Bundle args) {
        // Missing, empty or unparsable arguments all give a new empty object.
        String data = args == null ? null : args.getString(ARG_DATA);
        if (TextUtils.isEmpty(data)) {
            return new JSONObject();
        }
        try {
            return JSON.parseObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Hands a page's result (the typed extras an exiting TinyUI page sets) to the closure the
     * opening script gave openUrl.
     */
    public static void invokeResultClosure(Evaluator evaluator, Intent data) {
        // Without a closure id in the evaluator's extras nothing is called and the intent is never
        // read.
        String closureId = evaluator.getExtraString(TinyUI.KEY_RESULT_CLOSURE_ID);
        if (TextUtils.isEmpty(closureId)) {
            return;
        }
        Object result;
        // The "type" extra uses Value's type codes; a missing type defaults to Value.NULL and,
        // like any unknown code, passes null to the closure. Object and array results travel as
        // JSON text and are parsed here.
        switch (data.getIntExtra("type", Value.NULL)) {
            case Value.INT:
                result = data.getLongExtra("int", 0);
                break;
            case Value.FLOAT:
                result = data.getDoubleExtra("float", 0);
                break;
            case Value.STRING:
                result = data.getStringExtra("string");
                break;
            case Value.OBJECT:
                result = JSON.parseObject(data.getStringExtra("json"));
                break;
            case Value.BOOL:
                result = data.getBooleanExtra("bool", false);
                break;
            case Value.ARRAY:
                result = JSONArray.parseArray(data.getStringExtra("array"));
                break;
            default:
                result = null;
        }
        TinyUI.invoke(evaluator, closureId, new Args(result));
    }
}
